// Stand-in for Google Play services' WearableListenerService: a service told of arriving messages, data and nodes.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service
		implements DataApi.DataListener, MessageApi.MessageListener, NodeApi.NodeListener {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
	}

	@Override
	public void onPeerConnected(Node peer) {
	}

	@Override
	public void onPeerDisconnected(Node peer) {
	}
}
