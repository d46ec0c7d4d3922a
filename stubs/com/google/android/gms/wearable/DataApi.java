// Stand-in for Google Play services' DataApi: data items shared between the nodes.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Only putting items and listeners exist here; the real DataApi can also read and delete data
 * items.
 */
public interface DataApi {
	interface DataListener {
		void onDataChanged(DataEventBuffer dataEvents);
	}

	interface DataItemResult extends Result {
		DataItem getDataItem();
	}

	PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

	PendingResult<Status> addListener(GoogleApiClient client, DataListener listener);

	PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener);
}
