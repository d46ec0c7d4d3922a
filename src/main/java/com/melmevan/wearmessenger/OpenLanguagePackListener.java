/*
 * Dialog button handler that opens the language pack's store page, using the activity held by its
 * parent LanguagePackPreferenceListener.
 */
package com.melmevan.wearmessenger;

import android.content.DialogInterface;

class OpenLanguagePackListener implements DialogInterface.OnClickListener {
	
	final LanguagePackPreferenceListener parent;

	OpenLanguagePackListener(LanguagePackPreferenceListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		MainActivity.openMarketPage(this.parent.activity, "com.melmevan.wearmessengerlanguagepack");
	}
}
