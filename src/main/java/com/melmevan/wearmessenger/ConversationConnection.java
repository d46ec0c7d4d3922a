/*
 * Hands the bound service to ConvActivity and then asks it to refresh. The field is assigned
 * first, so the refresh runs with the service in place.
 */
package com.melmevan.wearmessenger;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Once bound, the conversation is shown from the service's buffer.
class ConversationConnection implements ServiceConnection {

	final ConvActivity activity;

	ConversationConnection(ConvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.service = ((MyService.LocalBinder) binder).getService();
		activity.refreshConversation();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared on disconnection, so a null field marks the lost binding.
		activity.service = null;
	}
}
