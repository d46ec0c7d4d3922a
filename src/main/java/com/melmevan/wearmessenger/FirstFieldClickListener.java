package com.melmevan.wearmessenger;

import android.content.Intent;
import android.view.View;

// Opens the keyboard screen with the saved rows for the first field; its result replaces the field (request 2).
class FirstFieldClickListener implements View.OnClickListener {

	final NewMessageActivity activity;

	FirstFieldClickListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, KbdActivity.class);
		intent.putExtra("kbrows", activity.keyboardRows);
		intent.putExtra("keysize", activity.keySize);
		intent.putExtra("current", activity.firstField.getText().toString());
		activity.startActivityForResult(intent, 2);
	}
}
