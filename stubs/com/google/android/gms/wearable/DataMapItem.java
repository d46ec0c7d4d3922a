// Stand-in for Google Play services' DataMapItem: a DataItem whose bytes are a DataMap.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataMapItem {
	private final Uri uri;
	private final DataMap dataMap;

	private DataMapItem(Uri uri, DataMap dataMap) {
		this.uri = uri;
		this.dataMap = dataMap;
	}

	/** Decodes the item's bytes; an item without bytes gives an empty map. */
	public static DataMapItem fromDataItem(DataItem dataItem) {
		byte[] data = dataItem.getData();
		return new DataMapItem(dataItem.getUri(), data == null ? new DataMap() : DataMap.fromByteArray(data));
	}

	public Uri getUri() {
		return uri;
	}

	public DataMap getDataMap() {
		return dataMap;
	}
}
