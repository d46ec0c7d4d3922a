/*
 * Dialog button handler that opens the store page for the QuickForWear package from the given
 * activity.
 */
package com.melmevan.wearmessenger;

import android.content.DialogInterface;

class OpenQuickForWearListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;

	OpenQuickForWearListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		MainActivity.openMarketPage(activity, "com.melmevan.quickforwear");
	}
}
