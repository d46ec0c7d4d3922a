/*
 * A click opens EmojiActivity for a result under request code 3, so the chosen emoji returns to
 * BridgeActivity.
 */
package com.melmevan.wearmessenger;

import android.content.Intent;
import android.view.View;

class EmojiClickListener implements View.OnClickListener {

	final BridgeActivity activity;

	EmojiClickListener(BridgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivityForResult(new Intent(activity, EmojiActivity.class), 3);
	}
}
