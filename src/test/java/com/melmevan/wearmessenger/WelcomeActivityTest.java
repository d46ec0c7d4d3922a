/*
 * Checks that each tap on the pager advances WelcomeActivity to the next welcome page text, and
 * that a tap on the last page starts MainActivityNew and finishes the activity. A tap is a down
 * and an up at the same point 20 ms apart, sent straight to the pager's onTouchEvent.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	static void tap(MyGridViewPager2 pager) {
		pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void tapsGoThroughThePagesThenOpenTheConversations() {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		MyGridViewPager2 pager = activity.findViewById(R.id.pager);
		String[] pages = activity.getResources().getStringArray(R.array.welcome_pages);
		for (int i = 0; i < pages.length; i++) {
			assertEquals(pages[i], ((TextView)activity.findViewById(R.id.text)).getText().toString());
			// No activity may start until the last page has been tapped.
			assertNull(shadowOf(activity).getNextStartedActivity());
			tap(pager);
		}
		assertEquals(MainActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
