package com.melmevan.wearmessenger;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;

/**
 * Keeps the bound service in the activity and shows the picture of the conversation with the
 * activity's number as the window background, or the plain grey fill when there is none.
 */
class EmojiServiceConnection implements ServiceConnection {
	final EmojiActivity activity;

	EmojiServiceConnection(EmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.service = ((MyService.LocalBinder) binder).getService();
		int row = activity.service.rowOf(activity.number);
		BitmapDrawable picture = row == -1 ? null : activity.service.conversations[row].avatar;
		if (picture != null) {
			activity.getWindow().setBackgroundDrawable(picture);
		} else {
			activity.layoutView.setBackgroundColor(0xFF434343);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.service = null;
	}
}
