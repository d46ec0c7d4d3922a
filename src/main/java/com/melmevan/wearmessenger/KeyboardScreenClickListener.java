package com.melmevan.wearmessenger;

import android.content.Intent;
import android.view.View;

// Opens the keyboard screen with the saved rows (kbtype 1). With noIme its result replaces the
// text, so it starts from the current text; otherwise its result is inserted at the cursor.
class KeyboardScreenClickListener implements View.OnClickListener {

	final BridgeActivity activity;

	KeyboardScreenClickListener(BridgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, KbdActivity.class);
		intent.putExtra("kbrows", activity.keyboardRows);
		intent.putExtra("keysize", activity.keySize);
		intent.putExtra("current", activity.noIme ? activity.input.getText().toString() : "");
		activity.startActivityForResult(intent, 2);
	}
}
