/*
 * A click starts the platform speech recognizer with the free-form language model, under request
 * code 0. The recognized text comes back to BridgeActivity's activity result for that code.
 */
package com.melmevan.wearmessenger;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

class BridgeVoiceClickListener implements View.OnClickListener {

	final BridgeActivity activity;

	BridgeVoiceClickListener(BridgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		activity.startActivityForResult(intent, 0);
	}
}
