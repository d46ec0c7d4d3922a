/*
 * Opens the store page for the WearMessengerX package on a preference click, and returns false so
 * default handling still runs.
 */
package com.melmevan.wearmessenger;

import android.preference.Preference;

class OpenWearMessengerXListener implements Preference.OnPreferenceClickListener {
	
	final MainActivity activity;

	OpenWearMessengerXListener(MainActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference) {
		MainActivity.openMarketPage(activity, "com.melmevan.wearmessengerx");
		return false;
	}
}
