/*
 * Once the connected nodes are known, sends one message with the stored path and bytes to each
 * node through the service's API client.
 */
package com.melmevan.wearmessenger;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

// Sends the message to every connected node.
class NodeMessageCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {

	final MyService service;
	final String path;
	final byte[] data;

	NodeMessageCallback(MyService service, String path, byte[] data) {
		this.service = service;
		this.path = path;
		this.data = data;
	}

	@Override
	public void onResult(NodeApi.GetConnectedNodesResult result) {
		List<Node> nodes = result.getNodes();
		// With no connected node the loop runs zero times and nothing is sent, with no report
		// back; the pending send results are never checked.
		for (int i = 0; i < nodes.size(); i ++) {
			Wearable.MessageApi.sendMessage(this.service.apiClient, nodes.get(i).getId(), this.path, this.data);
		}
	}
}
