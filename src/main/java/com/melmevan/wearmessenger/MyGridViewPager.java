/*
 * A GridViewPager whose swiping can be switched off: while touchEnabled is false, both the
 * intercept and touch handlers return false, so the pager neither takes nor consumes touches.
 */
package com.melmevan.wearmessenger;

import android.content.Context;
import android.support.wearable.view.GridViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyGridViewPager extends GridViewPager {
	
	boolean touchEnabled = true;

	public MyGridViewPager(Context context) {
		super(context);
	}

	public MyGridViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchEnabled)
			return super.onInterceptTouchEvent(ev);
		else
			return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchEnabled)
			return super.onTouchEvent(ev);
		else
			return false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the flag changes; super.setEnabled is not called, so the view's enabled state stays
		// as it was.
		this.touchEnabled = enabled;
	}	

}
