/*
 * Stores the bound MyService in MainActivityNew and rebuilds the pages as soon as it connects; on
 * disconnect the field returns to null.
 */
package com.melmevan.wearmessenger;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionImpl implements ServiceConnection {

	final MainActivityNew activity;

	ServiceConnectionImpl(MainActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.service = ((MyService.LocalBinder)binder).getService();
		activity.refreshPages();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Code reading activity.service must handle null from here on.
		activity.service = null;
	}
}
