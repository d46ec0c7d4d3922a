/*
 * Validates a change to a multi-select language preference. More than four selected languages are
 * rejected with a dialog. If any selected value fails Utils.isSupportedLanguage, a dialog offers
 * to open the language pack's store page, but the change is still accepted.
 */
package com.melmevan.wearmessenger;

import android.app.AlertDialog;
import android.preference.Preference;

import java.util.HashSet;
import java.util.Iterator;

class LanguagePackPreferenceListener implements Preference.OnPreferenceChangeListener {
	
	final MainActivity activity;

	LanguagePackPreferenceListener(MainActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		HashSet<String> values = (HashSet)newValue;
		boolean missingSupport = false;
		int size = 0;
		Iterator<String> iter = values.iterator();
		while(iter.hasNext())
		{
			String value = iter.next();
			// After the first unsupported value is found, support is no longer checked, but the
			// loop keeps counting values for the size limit.
			if(!missingSupport)
			{
				if(!Utils.isSupportedLanguage(value))
					missingSupport = true;
			}
			size ++;
		}
		
		// Example: five selected values give a size of 5, so the dialog shows, and returning false
		// keeps the previous selection.
		if(size > 4) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
			dialog.setTitle(R.string.minuumnote_title);
			dialog.setMessage(R.string.maxlangs);
			dialog.setPositiveButton(android.R.string.ok, null);
			dialog.setCancelable(false);
			
			dialog.show();
			
			return false;
		}
		
		// This dialog does not block the change: the method returns true right away, whichever
		// button is later pressed.
		if(missingSupport)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
			dialog.setTitle(R.string.minuumnote_title);
			dialog.setMessage(R.string.langpackneeded);
			dialog.setPositiveButton(R.string.welcome_negative, null);
			dialog.setNegativeButton(R.string.playstore_content, new OpenLanguagePackListener(this));
			dialog.setCancelable(false);

			dialog.show();
		}
		
		return true;
	}
}
