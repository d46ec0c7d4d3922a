/*
 * Receives the list of connected nodes and sends each one a "/dismiss" message whose payload is a
 * DataMap holding the number under the key "num".
 */
package com.melmevan.wearmessenger;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

class DismissResultCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {
	
	final MyService service;
	final String number;

	DismissResultCallback(MyService service, String number) {
		this.service = service;
		this.number = number;
	}
							  
	@Override
	public void onResult(NodeApi.GetConnectedNodesResult result) {
		List<Node> nodes = result.getNodes();
		// With no connected node, nothing is sent and nothing is retried.
		if(nodes.size() > 0) {
			DataMap info = new DataMap();
			info.putString("num", number);
			// The payload is serialized once and reused for every node. The sendMessage results
			// are not checked.
			byte[] buffer = info.toByteArray();

			for(int i = 0; i < nodes.size(); i ++)
			{
				Wearable.MessageApi.sendMessage(this.service.apiClient, nodes.get(i).getId(), "/dismiss", buffer);
			}									
		}
	}
}
