package com.melmevan.wearmessenger;

import android.view.View;

// The focused field becomes the one the keyboards type into; the pads stay disabled while it is
// the first field.
class FieldFocusListener implements View.OnFocusChangeListener {

	final NewMessageActivity activity;

	FieldFocusListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) return;
		activity.activeField = (EditTextEx) view;
		boolean first = view == activity.firstField;
		if (activity.t9Pad != null) activity.t9Pad.setDisabled(first);
		else if (activity.flickPad != null) activity.flickPad.setDisabled(first);
	}
}
