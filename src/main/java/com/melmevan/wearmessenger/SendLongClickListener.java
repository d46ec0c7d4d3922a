package com.melmevan.wearmessenger;

import android.content.Intent;
import android.view.View;

// A long press on send offers the responses; the chosen one goes into the text field (request 4).
class SendLongClickListener implements View.OnLongClickListener {

	final NewMessageActivity activity;

	SendLongClickListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		MyService service = activity.service;
		if (service != null && service.prefKeys != null && service.prefKeys.length > 0
				&& !(service.prefKeys.length == 1 && service.prefKeys[0].length() == 0)) {
			Intent intent = new Intent(activity, RespActivity.class);
			intent.putExtra("responses", service.prefKeys);
			activity.startActivityForResult(intent, 4);
		}
		return true;
	}
}
