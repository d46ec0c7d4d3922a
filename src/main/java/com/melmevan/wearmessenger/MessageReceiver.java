/*
 * Every broadcast it receives makes MainActivityNew rebuild its pages, whatever the intent's
 * action or extras.
 */
package com.melmevan.wearmessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageReceiver extends BroadcastReceiver {

	final MainActivityNew activity;

	MessageReceiver(MainActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshPages();
	}
}
