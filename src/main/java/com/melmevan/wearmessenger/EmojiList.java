/*
 * A four-column grid filled by EmojiGridAdapter; each constructor sets it up the same way. A
 * screen with a chin gets 30 pixels of bottom padding and counts as round; otherwise roundness
 * comes from ShapeWear.
 */
package com.melmevan.wearmessenger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class EmojiList extends GridView {
	boolean roundScreen = false;
	boolean chinScreen = false;
	
	public EmojiList(Context context) {
		super(context);
		
		setupGrid();
	}
	
	public EmojiList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setupGrid();
	}
	
	public EmojiList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setupGrid();
	}
	
	void setupGrid() {
		if (ShapeWear.hasChin()) {
			setPadding(0, 0, 0, 30);
			roundScreen = true;
			chinScreen = true;
		} else roundScreen = ShapeWear.isRound();
		setKeepScreenOn(true);
		setNumColumns(4);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		setAdapter(new EmojiGridAdapter(this));
	}
}
