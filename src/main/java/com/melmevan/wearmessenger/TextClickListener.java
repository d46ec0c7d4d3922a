package com.melmevan.wearmessenger;

import android.content.Intent;
import android.view.View;

// Opens the keyboard screen with the saved rows; its "result" replaces the input (request 1).
class TextClickListener implements View.OnClickListener {

	final ConvActivity activity;

	TextClickListener(ConvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, KbdActivity.class);
		intent.putExtra("kbrows", activity.keyboardRows);
		intent.putExtra("keysize", activity.keySize);
		intent.putExtra("current", activity.messageInput.getText().toString());
		activity.startActivityForResult(intent, 1);
	}
}
