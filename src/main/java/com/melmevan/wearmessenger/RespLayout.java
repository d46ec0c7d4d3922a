package com.melmevan.wearmessenger;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * onCenterPosition restores the name to full opacity and onNonCenterPosition dims it to 40%.
 * The layout must contain R.id.name,
 * which is looked up after inflation.
 */
public class RespLayout extends LinearLayout implements WearableListView.OnCenterProximityListener {
	
	private TextView nameView;
	private final float dimAlpha = 0.4f;

	public RespLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onCenterPosition(boolean activeBoundingBox) {
		nameView.animate().alpha(1f);

	}

	@Override
	public void onNonCenterPosition(boolean activeBoundingBox) {
		nameView.animate().alpha(dimAlpha);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nameView = findViewById(R.id.name);
	}	

}
