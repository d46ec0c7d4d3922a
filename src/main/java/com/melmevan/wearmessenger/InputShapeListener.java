/*
 * When ShapeWear reports the screen shape, BridgeActivity builds its input views through
 * setupInput, whatever the shape.
 */
package com.melmevan.wearmessenger;

class InputShapeListener implements ShapeWear.ScreenShapeListener {

	final BridgeActivity activity;

	InputShapeListener(BridgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScreenShapeDetected(ShapeWear.ScreenShape shape) {
		activity.setupInput();
	}
}
