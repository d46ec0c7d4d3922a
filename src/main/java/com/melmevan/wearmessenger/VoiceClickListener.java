/*
 * Each click goes to ConvActivity's speech recognition, whichever view was clicked.
 */
package com.melmevan.wearmessenger;

import android.view.View;

class VoiceClickListener implements View.OnClickListener {

	final ConvActivity activity;

	VoiceClickListener(ConvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startSpeechRecognition();
	}
}
