package com.melmevan.wearmessenger;

import android.content.DialogInterface;

class OpenTouchOneListener implements android.content.DialogInterface.OnClickListener {
	
	final NoteDialogPreferenceListener parent;

	OpenTouchOneListener(NoteDialogPreferenceListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		String packagename = "net.infiniti.touchone.touchone";
		MainActivity.openMarketPage(this.parent.activity, packagename);
	}
}
