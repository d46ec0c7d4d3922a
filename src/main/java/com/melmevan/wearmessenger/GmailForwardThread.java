/*
 * Forwards a Gmail broadcast to the wearable without sending the intent itself. The intent is
 * appended to the service's shared pendingIntents list, and only its position goes out, under the
 * key "index", on the Gmail path, so a later reply can find the intent again by that index. The
 * work runs on its own thread because the node query blocks.
 */
package com.melmevan.wearmessenger;

import android.content.Intent;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

class GmailForwardThread extends Thread {
	
	final NotificationReceiver receiver;
	final Intent intent;

	GmailForwardThread(NotificationReceiver receiver, Intent intent) {
		this.receiver = receiver;
		this.intent = intent;
	}

	public void run() {
		// Blocks until the connected-node query finishes, which is why this code runs on a worker
		// thread and not in the broadcast receiver.
		NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(this.receiver.service.apiClient).await();
		List<Node> nodes = result.getNodes();
		// When no node is connected, the intent is never stored, so no index is used up.
		if(nodes.size() > 0) {
			// The wearable only receives the position of the stored intent.
			int index;
			// One thread at a time, so each intent gets its own position.
			synchronized (this.receiver.service.pendingIntents) {
				index = this.receiver.service.pendingIntents.size();
				this.receiver.service.pendingIntents.add(this.intent);
			}

			DataMap map = new DataMap();
			map.putInt("index", index);
			byte[] buffer = map.toByteArray();

			for(int i = 0; i < nodes.size(); i ++) {
				Wearable.MessageApi.sendMessage(this.receiver.service.apiClient, nodes.get(i).getId(), Constants.NEW_GMAIL_PATH, buffer);
			}
		}
	}
}
