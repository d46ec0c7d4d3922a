/*
 * Launches MainActivityBridge as the launcher does and reads which screen it starts before
 * finishing. That screen is the welcome on the first launch, then MainActivityNew, and
 * MainActivity once the "layout" preference is 1.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBridgeTest {

	static Class<?> launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivityBridge bridge = Robolectric.buildActivity(MainActivityBridge.class, launcher).setup().get();
		assertTrue(bridge.isFinishing());
		return Class.forName(shadowOf(bridge).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstLaunchShowsTheWelcomeOnceThenTheSavedLayout() throws Exception {
		assertEquals(WelcomeActivity.class, launch());
		assertEquals(MainActivityNew.class, launch());
		// Writes layout 1 to the "prefs" file the bridge reads, through an unstarted activity's
		// context.
		Robolectric.buildActivity(MainActivityBridge.class).get().getSharedPreferences("prefs", 0).edit().putInt("layout", 1).commit();
		assertEquals(MainActivity.class, launch());
	}
}
