/*
 * Launcher entry that routes and closes itself. The first run sets nointro and shows
 * WelcomeActivity. Later runs open the screen chosen by the layout preference.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class MainActivityBridge extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
		if (prefs.getBoolean("nointro", false)) {
			// 0 opens MainActivityNew and 1 opens MainActivity; any other value opens nothing.
			switch (prefs.getInt("layout", 0)) {
			case 0:
				startActivity(new Intent(this, MainActivityNew.class));
				break;
			case 1:
				startActivity(new Intent(this, MainActivity.class));
				break;
			}
		} else {
			prefs.edit().putBoolean("nointro", true).apply();
			startActivity(new Intent(this, WelcomeActivity.class));
		}
		finish();
	}

}
