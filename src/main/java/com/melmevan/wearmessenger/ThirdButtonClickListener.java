/*
 * Opens EmojiActivity with request code 4, the code the responses list also uses, so
 * NewMessageActivity gets both results under one code.
 */
package com.melmevan.wearmessenger;

import android.content.Intent;
import android.view.View;

// Emoji for the text field (request 4).
class ThirdButtonClickListener implements View.OnClickListener {

	final NewMessageActivity activity;

	ThirdButtonClickListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivityForResult(new Intent(activity, EmojiActivity.class), 4);
	}
}
