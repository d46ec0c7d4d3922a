// Stand-in for Google Play services' NodeApi: the connected nodes and their comings and goings.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * The real NodeApi also has getLocalNode, which is absent here; only the connected nodes and the
 * listeners exist.
 */
public interface NodeApi {
	interface GetConnectedNodesResult extends Result {
		List<Node> getNodes();
	}

	interface NodeListener {
		void onPeerConnected(Node peer);

		void onPeerDisconnected(Node peer);
	}

	PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client);

	PendingResult<Status> addListener(GoogleApiClient client, NodeListener listener);

	PendingResult<Status> removeListener(GoogleApiClient client, NodeListener listener);
}
