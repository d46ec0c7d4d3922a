/*
 * Sends a custom word and a boolean action flag to every connected wearable node as a DataMap on
 * the custom-word path. The node query blocks, hence the separate thread. With no node connected,
 * nothing is sent.
 */
package com.melmevan.wearmessenger;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

class SendCustomWordThread extends Thread {
	
	final MyService service;
	final String word;
	final boolean action;

	SendCustomWordThread(MyService service, String word, boolean action) {
		this.service = service;
		this.word = word;
		this.action = action;
	}

	public void run() {
		NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(this.service.apiClient).await();
		List<Node> nodes = result.getNodes();
		if(nodes.size() > 0) {
			DataMap info = new DataMap();
			info.putString("word", word);
			// The wearable reads the payload under the keys "word" and "action", so these names
			// must match on both sides.
			info.putBoolean("action", action);
			byte[] buffer = info.toByteArray();

			for(int i = 0; i < nodes.size(); i ++)
			{
				Wearable.MessageApi.sendMessage(this.service.apiClient, nodes.get(i).getId(), Constants.CUSTOMWORD_PATH, buffer);
			}
		}
	}
}
