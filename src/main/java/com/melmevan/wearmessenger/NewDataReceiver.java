/*
 * Hands each broadcast it receives to the activity it was built with, which reloads its
 * conversation; the intent's contents are never read.
 */
package com.melmevan.wearmessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// "com.melmevan.wearmessenger.newdata": the service's conversations changed.
class NewDataReceiver extends BroadcastReceiver {

	final ConvActivity activity;

	NewDataReceiver(ConvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshConversation();
	}
}
