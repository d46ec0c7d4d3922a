/*
 * Keeps process-wide static state about the watch screen. init records the default display size
 * and installs InsetsListener on the content view. The shape stays UNDETECTED until window insets
 * are applied; each application then updates the shape and notifies the shape listener. isRound,
 * hasChin and needsBottomPadding read that stored shape, so all three return false until
 * detection.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public class ShapeWear {

	public enum ScreenShape {
		ROUND, MOTO_ROUND, RECTANGLE, UNDETECTED
	}

	/**
	 * Zero until init measures the display.
	 */
	static int screenWidth = 0, screenHeight = 0;
	static ScreenShape screenShape = ScreenShape.UNDETECTED;
	private static ScreenSizeListener screenSizeListener;
	static ScreenShapeListener screenShapeListener;

	public interface ScreenShapeListener {
		void onScreenShapeDetected(ScreenShape shape);
	}

	public interface ScreenSizeListener {
		void onScreenSizeDetected(int width, int height);
	}

	/**
	 * Round insets make the screen round, with a chin when they keep a bottom inset; any other
	 * insets make it rectangular. The shape listener hears each detection.
	 */
	static class InsetsListener implements View.OnApplyWindowInsetsListener {
		@Override
		public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
			if (insets.isRound())
				screenShape = insets.getSystemWindowInsetBottom() > 0 ? ScreenShape.MOTO_ROUND : ScreenShape.ROUND;
			else
				screenShape = ScreenShape.RECTANGLE;
			if (screenShapeListener != null)
				screenShapeListener.onScreenShapeDetected(screenShape);
			// Handing the insets on to the view keeps its normal inset handling.
			return v.onApplyWindowInsets(insets);
		}
	}

	public static ScreenShape getScreenShape() {
		return screenShape;
	}

	public static boolean isRound() {
		return screenShape == ScreenShape.ROUND || screenShape == ScreenShape.MOTO_ROUND;
	}

	public static boolean hasChin() {
		return screenShape == ScreenShape.MOTO_ROUND;
	}

	/**
	 * Bottom padding is needed exactly when the screen has a chin.
	 */
	public static boolean needsBottomPadding() {
		return hasChin();
	}
	
	public static void init(Activity act) {
		measureScreen((WindowManager) act.getSystemService(Activity.WINDOW_SERVICE));
		installInsetsListener(act.getWindow().getDecorView().findViewById(android.R.id.content));
	}
	
	private static void installInsetsListener(View v) {
		v.setOnApplyWindowInsetsListener(new InsetsListener());
	}

	private static void measureScreen(WindowManager wm) {
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        if (screenSizeListener != null)
        		screenSizeListener.onScreenSizeDetected(screenWidth, screenHeight);
	}

	/**
	 * A listener set after detection is called at once with the known shape, so it does not miss
	 * the event; passing null clears it.
	 */
	public static void setScreenShapeListener(ScreenShapeListener lst) {
		ShapeWear.screenShapeListener = lst;
		if ((!getScreenShape().equals(ScreenShape.UNDETECTED)) && ShapeWear.screenShapeListener != null) {
			ShapeWear.screenShapeListener.onScreenShapeDetected(getScreenShape());
		}
	}

}
