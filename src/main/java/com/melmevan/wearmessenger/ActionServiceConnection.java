package com.melmevan.wearmessenger;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Selects the contact's conversation for MainActivityNew to restore, opens it and lets
 * ActionActivity close when it comes back.
 */
class ActionServiceConnection implements ServiceConnection {

	final ActionActivity activity;

	ActionServiceConnection(ActionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		MyService service = ((MyService.LocalBinder)binder).getService();
		service.selectConversation(activity.contact.number, true);
		activity.unbindService(this);
		activity.finished = true;
		activity.startActivity(new Intent(activity, MainActivityNew.class));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {}
}
