package com.melmevan.wearmessenger;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * onCenterPosition grows the circle to 117% and shows the name fully. onNonCenterPosition
 * returns the circle to scale 1 and dims
 * the name to 40%.
 */
public class WearableListItemLayout extends LinearLayout implements WearableListView.OnCenterProximityListener {

	private ImageView circleView;
	private TextView nameView;
	private final float dimAlpha = 0.4f;
	private final float focusScale = 1.17f;
	private final float unfocusScale = 1;

	public WearableListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onCenterPosition(boolean activeBoundingBox) {
		circleView.animate().scaleX(focusScale).scaleY(focusScale);
		nameView.animate().alpha(1f);

	}

	@Override
	public void onNonCenterPosition(boolean activeBoundingBox) {
		circleView.animate().scaleX(unfocusScale).scaleY(unfocusScale);
		nameView.animate().alpha(dimAlpha);
	}
	
	/**
	 * Children are looked up after inflation, so onCenterPosition and onNonCenterPosition need
	 * R.id.circle and R.id.name to be
	 * present.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		circleView = findViewById(R.id.circle);
		nameView = findViewById(R.id.name);
	}

}
