/*
 * A preference click opens the system picker limited to notification sounds, with request code 0,
 * so the chosen sound comes back to MainActivity's onActivityResult.
 */
package com.melmevan.wearmessenger;

import android.content.Intent;
import android.media.RingtoneManager;
import android.preference.Preference;

class RingtonePickListener implements Preference.OnPreferenceClickListener {
	
	final MainActivity activity;

	RingtonePickListener(MainActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		this.activity.startActivityForResult(intent, 0);
		// Returning false leaves the click to the preference's own handling.
		return false;
	}
}
