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
		if (service != null && service.responses != null && service.responses.length > 0
				&& !(service.responses.length == 1 && service.responses[0].length() == 0)) {
			Intent intent = new Intent(activity, RespActivity.class);
			intent.putExtra("responses", service.responses);
			activity.startActivityForResult(intent, 4);
		}
		return true;
	}
}
