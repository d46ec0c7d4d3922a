/*
 * Reacts to a change of a string-valued preference. The values "6", "7" and "8" each show a
 * non-cancelable note dialog, and the last two add a button that opens a store page. After any
 * change, the keypad preference is enabled only for the values "4" or "5".
 */
package com.melmevan.wearmessenger;

import android.app.AlertDialog;
import android.preference.Preference;

class NoteDialogPreferenceListener implements Preference.OnPreferenceChangeListener {
	
	final MainActivity activity;
	final Preference keypadPref;

	NoteDialogPreferenceListener(MainActivity activity, Preference keypadPref) {
		this.activity = activity;
		this.keypadPref = keypadPref;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		if("6".equals(newValue)) {
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
			dialog.setTitle(R.string.minuumnote_title);
			dialog.setMessage(R.string.minuumnote_content);
			dialog.setPositiveButton(android.R.string.ok, null);
			// Not cancelable, so the dialog closes only through its buttons.
			dialog.setCancelable(false);
			
			dialog.show();
			
		} else if("7".equals(newValue)) {
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
			dialog.setTitle(R.string.minuumnote_title);
			dialog.setMessage(R.string.fknote_content);
			dialog.setPositiveButton(android.R.string.ok, null);
			dialog.setNegativeButton(R.string.playstore_content, new OpenFlickKeyListener(this));
			dialog.setCancelable(false);

			dialog.show();
			
		} else if("8".equals(newValue)) {
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
			dialog.setTitle(R.string.minuumnote_title);
			dialog.setMessage(R.string.touchnote_content);
			dialog.setPositiveButton(android.R.string.ok, null);
			dialog.setNegativeButton(R.string.playstore_content, new OpenTouchOneListener(this));
			dialog.setCancelable(false);

			dialog.show();
		}
		
		// Runs for every new value, including the dialog cases. For example, "6" disables
		// keypadPref and "5" enables it.
		this.keypadPref.setEnabled("4".equals(newValue) || "5".equals(newValue));

		// Always accepting makes the dialogs informational only: the value is stored before the
		// user dismisses them.
		return true;
	}
}
