/*
 * Dialog button handler that opens the store page for the TouchOne package, using the activity
 * held by its parent listener.
 */
package com.melmevan.wearmessenger;

import android.content.DialogInterface;

class OpenTouchOneListener implements DialogInterface.OnClickListener {
	
	final NoteDialogPreferenceListener parent;

	OpenTouchOneListener(NoteDialogPreferenceListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		MainActivity.openMarketPage(this.parent.activity, "net.infiniti.touchone.touchone");
	}
}
