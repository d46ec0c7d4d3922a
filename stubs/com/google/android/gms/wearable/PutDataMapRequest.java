// Stand-in for Google Play services' PutDataMapRequest: builds a PutDataRequest from a DataMap.
package com.google.android.gms.wearable;

public class PutDataMapRequest {
	private final String path;
	private final DataMap dataMap = new DataMap();

	private PutDataMapRequest(String path) {
		this.path = path;
	}

	public static PutDataMapRequest create(String path) {
		PutDataRequest.create(path); // checks the path
		return new PutDataMapRequest(path);
	}

	public DataMap getDataMap() {
		return dataMap;
	}

	/** A request holding the map's current contents, encoded with DataMap.toByteArray(). */
	public PutDataRequest asPutDataRequest() {
		return PutDataRequest.create(path).setData(dataMap.toByteArray());
	}
}
