package com.melmevan.wearmessenger;

import android.content.DialogInterface;

class OpenLanguagePackListener implements android.content.DialogInterface.OnClickListener {
	
	final LanguagePackPreferenceListener parent;

	OpenLanguagePackListener(LanguagePackPreferenceListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		String packagename = "com.melmevan.wearmessengerlanguagepack";
		MainActivity.openMarketPage(this.parent.activity, packagename);
	}
}
