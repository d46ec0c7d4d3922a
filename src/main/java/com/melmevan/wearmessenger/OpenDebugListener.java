/*
 * Opens DebugActivity when its preference is clicked. Returning false leaves the click open to the
 * preference's default handling.
 */
package com.melmevan.wearmessenger;

import android.content.Intent;
import android.preference.Preference;

class OpenDebugListener implements Preference.OnPreferenceClickListener {
	
	final MainActivity activity;

	OpenDebugListener(MainActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference) {
		this.activity.startActivity(new Intent(this.activity, DebugActivity.class));
		return false;
	}
}
