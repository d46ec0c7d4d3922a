package com.melmevan.wearmessenger;

import android.content.DialogInterface;

class OpenQuickForWearListener implements android.content.DialogInterface.OnClickListener {
	
	final MainActivity activity;

	OpenQuickForWearListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		String packagename = "com.melmevan.quickforwear";
		MainActivity.openMarketPage(activity, packagename);
	}
}
