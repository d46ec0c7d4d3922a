/*
 * Draws a multi-row keyboard beneath a TextView's text and turns touches into typed text.
 * setContent splits the row text into pages at NEWPAGE lines and into rows at newlines, then adds
 * a function row (page, shift, delete, space, enter) to each page. initGeometry runs on every
 * layout and derives row bottoms and char counts from pages, so setContent must come first. A
 * touch picks a row by y and a key by x fraction. Down and move set a one-char preview, and up
 * commits the char or runs the function, reporting to KeyActionListener.
 */
package com.melmevan.wearmessenger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class KbdView2 extends TextView {
	KeyActionListener keyboardListener;
	String[][] pages;
	/**
	 * Per page, the bottom y of each row; touch and drawing find rows with these.
	 */
	int[][] keyBottoms;
	int[][] keyCharCounts;
	Paint textPaint, previewPaint;
	float viewHeight, viewWidth, halfWidth, halfHeight, previewX, previewY, textOffset;
	int textSize;
	boolean shifted = false;
	boolean previewOn = false;
	/**
	 * Text built so far; shown through setText only when previewOn is set.
	 */
	String typed = "";
	String preview = "";
	int page = 0;
	RectF previewRect;

	public KbdView2(Context context) {
		super(context);
	}

	public KbdView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KbdView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * setContent must run first, since pages is read here.
	 */
	void initGeometry() {
		setTextColor(Color.RED);
		viewHeight = getMeasuredHeight(); // in pixels
		viewWidth = getMeasuredWidth();
		halfWidth = viewWidth / 2;
		halfHeight = viewHeight / 2;
		keyBottoms = new int[pages.length][];
		keyCharCounts = new int[pages.length][];
		for (int i = 0; i < pages.length; i++) {
			float stride = viewHeight / pages[i].length;
			keyBottoms[i] = new int[pages[i].length];
			keyCharCounts[i] = new int[pages[i].length];
			for (int j = 0; j < pages[i].length; j++) {
				// Rows share the height evenly; e.g. 200 px and 4 rows give bottoms 50, 100, 150,
				// 200.
				keyBottoms[i][j] = (int) (stride * (j + 1));
				keyCharCounts[i][j] = pages[i][j].length();
			}
		}
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(textSize);
		textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		// A 30 px box at top center where the char under the finger is shown.
		previewRect = new RectF(halfWidth-15, 5, halfWidth+15, 35);
		previewPaint = new Paint();
		previewPaint.setColor(0xCC444444);
		previewX = previewRect.centerX();
		previewY = previewRect.centerY() - textOffset;
	}
	
	public void setContent(CharSequence current, String kbrows, boolean previewOn, int keysize) {
		this.previewOn = previewOn;
		setText(current);
		typed = current.toString();
		String[] pageArray = kbrows.split("\nNEWPAGE\n");
		pages = new String[pageArray.length][];
		for (int i = 0; i < pageArray.length; i++) {
			// The function row is the last row of every page, so its five chars map to
			// onFunctionKey codes 0-4.
			pages[i] = (pageArray[i] + "\n⇄⇧←␣↵").split("\n");
		}
		textSize = keysize;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < pages[page].length; i++) {
			canvas.drawLine(0, keyBottoms[page][i], viewWidth, keyBottoms[page][i], textPaint);
			char[] keys = pages[page][i].toCharArray();
			float keyStride = viewWidth / keys.length;
			float keyCenter = keyStride / 2f;
			// Equals stride times i plus half a stride, minus textOffset: the vertical middle of
			// row i.
			float centerY = ((viewHeight / pages[page].length) * i) + ((((viewHeight / pages[page].length) * (i+1)) - ((viewHeight / pages[page].length) * i)) / 2) - textOffset;
			for (int j = 0; j < keys.length; j++) {
				canvas.drawText(keys, j, 1, keyStride * j + keyCenter, centerY, textPaint);
			}
		}
		if (previewOn) {
			if (preview.length() > 0) {
				canvas.drawRoundRect(previewRect, 4, 4, previewPaint);
				canvas.drawText(preview, previewX, previewY, textPaint);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		initGeometry();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		// Takes the first row whose bottom is at or below the touch; a touch below the last bottom
		// matches nothing.
		for (int i = 0; i < keyBottoms[page].length; i++) {
			if (y <= keyBottoms[page][i]) {
				if (keyCharCounts[page][i] > 0) {
					// Key index from the x fraction, clamped so x at the right edge still hits the
					// last key; e.g. 300 px wide, 10 keys, x 95 gives 3.
					int subcharPosition = Math.min((int) ((event.getX()/viewWidth) * keyCharCounts[page][i]), keyCharCounts[page][i]-1);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (i == keyBottoms[page].length - 1) {
							keyboardListener.onFunctionKey(subcharPosition);
							switch (subcharPosition) {
							case 0:
								if (page == pages.length - 1) {
									setPage(0);
								} else {
									setPage(page + 1);
								}
								break;
							case 1:
								// Shift rewrites the stored rows of the current page only, but
								// commits read the shifted flag, so chars come out uppercase on
								// any page.
								shifted = !shifted;
								for (int k = 0; k < pages[page].length; k++) {
									if (shifted) {
										pages[page][k] = pages[page][k].toUpperCase();
									} else {
										pages[page][k] = pages[page][k].toLowerCase();
									}
								}
								invalidate();
								break;
							case 2:
								// Delete and space change only typed; the screen follows on the
								// next setText.
								if (typed.length() > 0) {
									typed = typed.substring(0, typed.length() - 1);
								}
								break;
							case 3:
								typed += " ";
								break;
							case 4:
								keyboardListener.onSubmit(typed);
								break;
							}
						} else {
							// The listener gets the preview from the last down or move, while the
							// committed char comes from this up position.
							keyboardListener.onCharCommit(preview);
							if (shifted) {
								typed += pages[page][i].substring(subcharPosition, subcharPosition+1).toUpperCase();
							} else {
								typed += pages[page][i].substring(subcharPosition, subcharPosition+1);
							}
						}
						preview = "";
						if (previewOn) {
							setText(typed);
						}
					} else {
						if (shifted) {
							preview = pages[page][i].substring(subcharPosition, subcharPosition+1).toUpperCase();
						} else {
							preview = pages[page][i].substring(subcharPosition, subcharPosition+1);
						}
						if (previewOn) {
							invalidate();
						}
					}
				}
				break;
			}
		}
		return true;
	}
	
	public void setInterface(KeyActionListener keyboardInterface) {
		keyboardListener = keyboardInterface;
	}
	
	void setPage(int p) {
		page = p;
		invalidate();
	}
}
