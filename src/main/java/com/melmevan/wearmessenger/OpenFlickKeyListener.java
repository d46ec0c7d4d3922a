package com.melmevan.wearmessenger;

import android.content.DialogInterface;

class OpenFlickKeyListener implements android.content.DialogInterface.OnClickListener {
	
	final NoteDialogPreferenceListener parent;

	OpenFlickKeyListener(NoteDialogPreferenceListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		String packagename = "com.flickey.FlickKeyWearApp";
		MainActivity.openMarketPage(this.parent.activity, packagename);
	}
}
