/*
 * Shows the welcome pages in a MyGridViewPager2, creating its gesture detector before the adapter
 * is set so every touch finds a detector.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.os.Bundle;

public class WelcomeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		MyGridViewPager2 pager = findViewById(R.id.pager);
		pager.initGestures(this);
		pager.setAdapter(new WelcomePagerAdapter(this, getFragmentManager()));
	}
}
