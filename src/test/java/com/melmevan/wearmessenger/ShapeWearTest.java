/*
 * Feeds hand-built WindowInsets through ShapeWear's InsetsListener and checks the detected shape,
 * its derived flags and the shape listener's callbacks. ShapeWear keeps this state in static
 * fields, which reset puts back after each test so one test cannot see another's detection.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShapeWearTest {

	List<ShapeWear.ScreenShape> heard = new ArrayList<>();

	@After
	public void reset() {
		ShapeWear.screenShape = ShapeWear.ScreenShape.UNDETECTED;
		ShapeWear.screenShapeListener = null;
	}

	void apply(boolean round, int bottom) {
		WindowInsets insets = new WindowInsets.Builder().setRound(round)
				.setSystemWindowInsets(Insets.of(0, 0, 0, bottom)).build();
		new ShapeWear.InsetsListener().onApplyWindowInsets(new View(RuntimeEnvironment.getApplication()), insets);
	}

	@Test
	public void insetsTellTheThreeShapesApart() {
		// Registering before any detection gives no callback, because the shape is still
		// UNDETECTED.
		ShapeWear.setScreenShapeListener(heard::add);
		assertTrue(heard.isEmpty());

		apply(true, 0);
		assertTrue(ShapeWear.isRound());
		assertFalse(ShapeWear.hasChin());
		assertFalse(ShapeWear.needsBottomPadding());

		// A round screen with a 30-pixel bottom inset is read as MOTO_ROUND, the only case where
		// hasChin and needsBottomPadding hold.
		apply(true, 30);
		assertEquals(ShapeWear.ScreenShape.MOTO_ROUND, ShapeWear.getScreenShape());
		assertTrue(ShapeWear.isRound());
		assertTrue(ShapeWear.hasChin());
		assertTrue(ShapeWear.needsBottomPadding());

		apply(false, 30);
		assertFalse(ShapeWear.isRound());
		assertFalse(ShapeWear.hasChin());

		assertEquals(List.of(ShapeWear.ScreenShape.ROUND, ShapeWear.ScreenShape.MOTO_ROUND,
				ShapeWear.ScreenShape.RECTANGLE), heard);
	}

	@Test
	public void listenerSetAfterDetectionIsCalledAtOnce() {
		apply(true, 0);
		ShapeWear.setScreenShapeListener(heard::add);
		assertEquals(List.of(ShapeWear.ScreenShape.ROUND), heard);
	}
}
