/*
 * A GridViewPager that first offers each touch to a GestureDetector using PagerGestureListener,
 * and falls back to normal paging only when the detector does not consume the touch.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.content.Context;
import android.support.wearable.view.GridViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGridViewPager2 extends GridViewPager {

	GestureDetector gestureDetector;

	public MyGridViewPager2(Context context) {
		super(context);
	}

	public MyGridViewPager2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridViewPager2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initGestures(Activity act) {
		gestureDetector = new GestureDetector(act, new PagerGestureListener(this, act));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// gestureDetector is null until initGestures runs, so initGestures must be called before
		// any touch arrives.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

}
