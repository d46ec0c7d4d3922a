/*
 * Lays a FlickKey out at 270 by 210 px and types on it with one press and one release per gesture,
 * collecting each typed character. The sampled points, x 45, 135 and 225 and y 50 and 160, pick
 * the key under them, and each key's nine gestures must type its drawn characters in label order.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlickKeyTest {

	// Moves of 50 px (the threshold is 210 / 7 = 30) from the key's centre: tap, then the eight
	// directions in the order of the drawn labels, left to right and top to bottom.
	static final int[][] MOVES = {{0, 0}, {-50, -50}, {0, -50}, {50, -50}, {-50, 0}, {50, 0}, {-50, 50}, {0, 50}, {50, 50}};

	StringBuilder typed = new StringBuilder();

	FlickKey layOut(boolean alternate) {
		FlickKey key = new FlickKey(RuntimeEnvironment.getApplication());
		key.setAlternate(alternate);
		key.setKeysInterface(c -> typed.append(c));
		key.measure(View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(210, View.MeasureSpec.EXACTLY));
		key.layout(0, 0, 270, 210);
		return key;
	}

	String gestures(FlickKey key, float x, float y) {
		// Cleared on each call, so the result holds only this key's nine gestures.
		typed.setLength(0);
		for (int[] move : MOVES) {
			key.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			// The release point sets the direction: a 50 px offset on an axis passes the 30 px
			// threshold, and no offset is a tap.
			key.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + move[0], y + move[1], 0));
		}
		return typed.toString();
	}

	@Test
	public void tapsAndFlicksTypeTheDrawnCharacters() {
		FlickKey key = layOut(false);
		assertEquals("eqwsadzxc", gestures(key, 45, 50));
		assertEquals("trgyfhvbn", gestures(key, 135, 50));
		assertEquals("\u2190\u00e8\u00e9@\u00e0\u00f9(0)", gestures(key, 45, 160));
		assertEquals("512346789", gestures(key, 135, 160));
	}

	@Test
	public void alternateMapSwapsTheTapLetters() {
		FlickKey key = layOut(true);
		assertEquals("sqweadzxc", gestures(key, 45, 50));
		assertEquals("grtyfhvbn", gestures(key, 135, 50));
		assertEquals("kuiojlmp\u21e7", gestures(key, 225, 50));
	}

	@Test
	public void releaseWithoutPressTypesNothing() {
		FlickKey key = layOut(false);
		// With no ACTION_DOWN before it, a release types nothing.
		key.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 45, 50, 0));
		assertEquals("", typed.toString());
	}
}
