/*
 * Every editor action makes ConvActivity send its message, whatever the actionId or key event.
 * Returning true tells the text view the action was handled.
 */
package com.melmevan.wearmessenger;

import android.view.KeyEvent;
import android.widget.TextView;

// The input method's send action sends the reply.
class EditorActionListener implements TextView.OnEditorActionListener {

	final ConvActivity activity;

	EditorActionListener(ConvActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		activity.sendMessage();
		return true;
	}
}
