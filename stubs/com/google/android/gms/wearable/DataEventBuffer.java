// Stand-in for Google Play services' DataEventBuffer: the data events handed to a DataListener at once.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
	private volatile List<DataEvent> events;

	DataEventBuffer(List<DataEvent> events) {
		this.events = new ArrayList<>(events);
	}

	/** The number of events; 0 once released. */
	public int getCount() {
		return events.size();
	}

	public DataEvent get(int position) {
		return events.get(position);
	}

	@Override
	public Iterator<DataEvent> iterator() {
		return events.iterator();
	}

	public void release() {
		events = List.of();
	}
}
