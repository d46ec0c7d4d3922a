package com.melmevan.wearmessenger;

import android.content.Intent;
import android.view.View;

// kbtype 8: the text is edited in the TouchOne keyboard app, which returns "OutcomeText" with
// "SelStart" and "SelEnd" (request 5).
class TouchOneAppClickListener implements View.OnClickListener {

	final BridgeActivity activity;

	TouchOneAppClickListener(BridgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("net.infiniti.touchone.touchone");
		if (intent == null) return;
		intent.putExtra("OutcomeText", activity.input.getText().toString());
		intent.putExtra("SelStart", activity.input.getSelectionStart());
		intent.putExtra("SelEnd", activity.input.getSelectionEnd());
		activity.startActivityForResult(intent, 5);
	}
}
