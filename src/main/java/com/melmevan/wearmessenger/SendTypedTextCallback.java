/*
 * Once the connected nodes are known, packs the activity's "num" extra and the typed text into a
 * DataMap and sends it on /send to each node, then shows the sent confirmation. With no node it
 * sends nothing and shows the not-connected notice.
 */
package com.melmevan.wearmessenger;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

// Asks the phone to send the text as an SMS to the "num" extra.
class SendTypedTextCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {

	final BridgeActivity activity;
	final String text;

	SendTypedTextCallback(BridgeActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onResult(NodeApi.GetConnectedNodesResult result) {
		List<Node> nodes = result.getNodes();
		if (nodes.size() > 0) {
			DataMap info = new DataMap();
			// The number is read from the intent when the nodes arrive; a missing extra gives null
			// here.
			info.putString("num", activity.getIntent().getStringExtra("num"));
			info.putString("text", text);
			byte[] buffer = info.toByteArray();

			for (int i = 0; i < nodes.size(); i++) {
				Wearable.MessageApi.sendMessage(activity.service.apiClient, nodes.get(i).getId(), "/send", buffer);
			}
			// Shown as soon as the sends are issued, not when they are delivered.
			activity.showSentConfirmation();
		} else activity.showNotConnected();
	}
}
