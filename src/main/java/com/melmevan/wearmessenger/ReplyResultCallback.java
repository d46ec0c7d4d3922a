package com.melmevan.wearmessenger;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

class ReplyResultCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {
	
	final MyService service;
	final String number;
	final String text;

	ReplyResultCallback(MyService service, String number, String text) {
		this.service = service;
		this.number = number;
		this.text = text;
	}

	@Override
	public void onResult(NodeApi.GetConnectedNodesResult result) {
		List<Node> nodes = result.getNodes();
		DataMap info = new DataMap();
		info.putString("num", number);
		info.putString("text", text);
		byte[] buffer = info.toByteArray();
		for (int i = 0; i < nodes.size(); i++) {
			Wearable.MessageApi.sendMessage(service.apiClient, nodes.get(i).getId(), "/send", buffer);
		}
	}
}
