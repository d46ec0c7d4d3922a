/*
 * Opens KbdActivity with the current text "x" and two pages of rows separated by NEWPAGE, once per
 * screen shape. It then taps the keyboard and checks the text returned on submit.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KbdActivityTest {

	@After
	public void reset() {
		// Resets the static shape so later tests start undetected.
		ShapeWear.screenShape = ShapeWear.ScreenShape.UNDETECTED;
	}

	@Test
	public void layoutPerShapeAndKeysTypeThenSubmit() {
		ShapeWear.ScreenShape[] shapes = {ShapeWear.ScreenShape.RECTANGLE, ShapeWear.ScreenShape.ROUND, ShapeWear.ScreenShape.MOTO_ROUND};
		int[] bottoms = new int[3];
		KbdActivity a = null;
		for (int i = 0; i < 3; i++) {
			ShapeWear.screenShape = shapes[i];
			a = Robolectric.buildActivity(KbdActivity.class, new Intent().putExtra("current", "x")
					.putExtra("kbrows", "ab\nNEWPAGE\ncd")).setup().get();
			// The bottom padding of the keyboard's parent must grow from rectangle to round to
			// MOTO_ROUND.
			bottoms[i] = ((View) a.findViewById(R.id.kbd).getParent()).getPaddingBottom();
		}
		assertTrue(bottoms[0] < bottoms[1] && bottoms[1] < bottoms[2]);
		KbdView2 kbd = a.findViewById(R.id.kbd);
		kbd.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		kbd.layout(0, 0, 200, 200);
		// Top row: the page's keys; bottom row: page, shift, delete, space, submit at x 20 ... 180.
		int[][] taps = {{50, 50}, {60, 150}, {150, 50}, {60, 150}, {140, 150}, {20, 150}, {50, 50}, {100, 150}, {180, 150}};
		// The taps type a, shift, B, shift, space, next page, c, delete and submit, so "c" is
		// removed and the result is "xaB ".
		for (int[] t : taps) {
			kbd.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, t[0], t[1], 0));
			kbd.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, t[0], t[1], 0));
		}
		assertTrue(a.isFinishing());
		assertEquals("xaB ", shadowOf(a).getResultIntent().getStringExtra("result"));
	}
}
