package com.melmevan.wearmessenger;

import android.content.Intent;
import android.view.View;

// Opens the keyboard screen with the saved rows for the second field; its result replaces the field (request 3).
class SecondFieldClickListener implements View.OnClickListener {

	final NewMessageActivity activity;

	SecondFieldClickListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, KbdActivity.class);
		intent.putExtra("kbrows", activity.keyboardRows);
		intent.putExtra("keysize", activity.keySize);
		intent.putExtra("current", activity.secondField.getText().toString());
		activity.startActivityForResult(intent, 3);
	}
}
