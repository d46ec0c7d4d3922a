package com.melmevan.wearmessenger;

import android.view.View;

// A long press on send offers the responses, as a long press on the input does.
class ResponsesLongClickListener implements View.OnLongClickListener {

	final ConvActivity activity;

	ResponsesLongClickListener(ConvActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		return activity.onLongClick(view);
	}
}
