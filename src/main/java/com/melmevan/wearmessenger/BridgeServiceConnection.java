/*
 * Keeps BridgeActivity.service in step with the binding: it is set on connection and reset to null
 * on disconnection, so a null field means no usable service.
 */
package com.melmevan.wearmessenger;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BridgeServiceConnection implements ServiceConnection {

	final BridgeActivity activity;

	BridgeServiceConnection(BridgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.service = ((MyService.LocalBinder) binder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.service = null;
	}
}
