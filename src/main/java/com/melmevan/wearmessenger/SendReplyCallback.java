/*
 * The payload is built from the activity's intent extras, so the keys the message came with go
 * back to the phone. After the sends it shows the sent confirmation, and with no connected node it
 * shows the not-connected notice instead.
 */
package com.melmevan.wearmessenger;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

// Sends the reply to the forwarded app's path, with the keys the message came with plus "text".
class SendReplyCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {

	final BridgeActivity activity;
	final String text;
	final String path;

	SendReplyCallback(BridgeActivity activity, String text, String path) {
		this.activity = activity;
		this.text = text;
		this.path = path;
	}

	@Override
	public void onResult(NodeApi.GetConnectedNodesResult result) {
		List<Node> nodes = result.getNodes();
		if (nodes.size() > 0) {
			DataMap info = DataMap.fromBundle(activity.getIntent().getExtras());
			// The "path" extra is left out of the payload, while putString below replaces any
			// incoming "text" with the reply.
			info.remove("path");
			info.putString("text", text);
			byte[] buffer = info.toByteArray();

			for (int i = 0; i < nodes.size(); i++) {
				Wearable.MessageApi.sendMessage(activity.service.apiClient, nodes.get(i).getId(), path, buffer);
			}
			// Shown as soon as the sends are issued, not when they are delivered.
			activity.showSentConfirmation();
		} else activity.showNotConnected();
	}
}
