/*
 * Follows the new-message send, but for ConvActivity. The number is read from the activity when
 * the node list arrives, and the input is emptied instead of the screen closing.
 */
package com.melmevan.wearmessenger;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

// Asks the phone to send the reply as an SMS to the conversation's number, then empties the input.
class SendMessageTask implements ResultCallback<NodeApi.GetConnectedNodesResult> {

	final ConvActivity activity;
	final String text;

	SendMessageTask(ConvActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onResult(NodeApi.GetConnectedNodesResult result) {
		List<Node> nodes = result.getNodes();
		// With no node connected nothing is sent and the typed text stays in the input, so it can
		// be sent again.
		if (nodes.size() > 0) {
			DataMap info = new DataMap();
			info.putString("num", activity.number);
			info.putString("text", text);
			byte[] buffer = info.toByteArray();

			for (int i = 0; i < nodes.size(); i++) {
				Wearable.MessageApi.sendMessage(activity.service.apiClient, nodes.get(i).getId(), "/send", buffer);
			}
			// Cleared once the sends are issued; a failed delivery is not reported and the text is
			// gone.
			activity.messageInput.setText("");
		}
	}
}
