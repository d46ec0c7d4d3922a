/*
 * Dialog button handler that opens the store page for the FlickKey wearable package, using the
 * activity held by its parent listener.
 */
package com.melmevan.wearmessenger;

import android.content.DialogInterface;

class OpenFlickKeyListener implements DialogInterface.OnClickListener {
	
	final NoteDialogPreferenceListener parent;

	OpenFlickKeyListener(NoteDialogPreferenceListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		MainActivity.openMarketPage(this.parent.activity, "com.flickey.FlickKeyWearApp");
	}
}
