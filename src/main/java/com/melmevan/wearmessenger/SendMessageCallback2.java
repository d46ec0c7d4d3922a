/*
 * Deferred sender that holds a path and payload until a wearable node connects. It registers
 * itself in the constructor, so creating an instance is enough to arm it.
 */
package com.melmevan.wearmessenger;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

// Sends the message as soon as a node connects, then stops listening.
public class SendMessageCallback2 implements NodeApi.NodeListener {
	
	final MyService service;
	
	public SendMessageCallback2(MyService service, GoogleApiClient client, String path, byte[] data) {
		this.service = service;
		this.path = path;
		this.data = data;
		// Registers on the client passed in, while the send and the removal use the service's
		// apiClient.
		Wearable.NodeApi.addListener(client, this);
	}
	
	String path;
	byte[] data;
		
	@Override
	public void onPeerConnected(Node node)
	{
		Wearable.MessageApi.sendMessage(this.service.apiClient, node.getId(), this.path, this.data);
		// After removal, later connections trigger no further sends from this instance.
		Wearable.NodeApi.removeListener(this.service.apiClient, this);
	}
	
	@Override
	public void onPeerDisconnected(Node node) {}
}
