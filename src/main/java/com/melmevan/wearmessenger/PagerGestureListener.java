/*
 * Each single tap is consumed and checked against the current row's column count; finishing the
 * host after starting MainActivityNew keeps it off the back stack.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap moves to the next page; past the last page the conversations open.
 */
class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {

	final MyGridViewPager2 pager;
	final Activity activity;

	PagerGestureListener(MyGridViewPager2 pager, Activity activity) {
		this.pager = pager;
		this.activity = activity;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Point current = pager.getCurrentItem();
		// Example: on a row of three pages, columns 0 and 1 step right with animation, while at
		// column 2, 3 < 3 fails and the conversations open.
		if (current.x + 1 < pager.getAdapter().getColumnCount(current.y)) {
			pager.setCurrentItem(current.y, current.x + 1, true);
		} else {
			activity.startActivity(new Intent(activity, MainActivityNew.class));
			activity.finish();
		}
		return true;
	}
}
