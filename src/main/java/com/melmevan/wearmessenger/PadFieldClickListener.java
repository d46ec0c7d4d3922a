package com.melmevan.wearmessenger;

import android.view.View;

// A tap on the field may move the cursor, so the pad drops the word it is building.
class PadFieldClickListener implements View.OnClickListener {

	final BridgeActivity activity;

	PadFieldClickListener(BridgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.t9Pad != null) activity.t9Pad.resetInput();
		else if (activity.flickPad != null) activity.flickPad.resetInput();
	}
}
