package com.melmevan.wearmessenger;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Phone keypad of taps. Keys, modes, dictionary and listener are FlickPad's; only the grid
 * differs: each of its nine keys is typed by a tap on it instead of a flick from the centre, and
 * is drawn with a background of its own.
 */
public class T9Pad extends FlickPad {

	public T9Pad(Context context) {
		super(context);
	}

	public T9Pad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public T9Pad(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The grid key under the touch-down point, in keyRects order (filled column by column), so a
	 * tap that drifts before the release still types the key it started on.
	 */
	@Override
	public int sectorAt(float x, float y) {
		int column = (int) Math.max(0, Math.min(2, (downX - columnWidth) / columnWidth));
		int row = (int) Math.max(0, Math.min(2, downY / gridRowHeight));
		return 4 + column * 3 + row;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int key = 4; key < 13; key++) {
			canvas.drawRoundRect(keyRects[key], 5, 5, bgPaint);
		}
		super.onDraw(canvas);
	}
}
