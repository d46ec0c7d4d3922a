package com.melmevan.wearmessenger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * a restores the name to full opacity and b dims it to 40%. The layout must contain R.id.name,
 * which is looked up after inflation.
 */
public class RespLayout extends LinearLayout implements android.support.wearable.view.ap {
	
	private TextView nameView;
	private final float dimAlpha = 0.4f;

	public RespLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void a(boolean activeBoundingBox) {
		nameView.animate().alpha(1f);

	}

	@Override
	public void b(boolean activeBoundingBox) {
		nameView.animate().alpha(dimAlpha);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nameView = (TextView) findViewById(R.id.name);
	}	

}
