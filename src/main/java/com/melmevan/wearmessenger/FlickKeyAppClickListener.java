package com.melmevan.wearmessenger;

import android.content.Intent;
import android.view.View;

// kbtype 7: the text is edited in the FlickKey keyboard app, which returns "editTextString" and
// "sendMsg" (request 4).
class FlickKeyAppClickListener implements View.OnClickListener {

	final BridgeActivity activity;

	FlickKeyAppClickListener(BridgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.flickey.FlickKeyWearApp");
		if (intent == null) return;
		intent.putExtra("editTextString", activity.input.getText().toString());
		activity.startActivityForResult(intent, 4);
	}
}
