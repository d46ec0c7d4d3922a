package com.melmevan.wearmessenger;

import android.view.View;

// Voice for the active field, as a long press on that field does.
class SecondButtonClickListener implements View.OnClickListener {

	final NewMessageActivity activity;

	SecondButtonClickListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onLongClick(activity.activeField);
	}
}
