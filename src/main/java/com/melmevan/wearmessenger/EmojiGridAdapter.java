/*
 * Supplies the fixed emoji table to the EmojiList grid. The count comes from the table, and each
 * item and id come from the position. getView styles a centered white TextView only when no
 * recycled cell is given.
 */
package com.melmevan.wearmessenger;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One TextView cell per emoji for EmojiList; EmojiActivity returns the tapped cell's text.
 */
class EmojiGridAdapter extends BaseAdapter {
	/**
	 * The table's order is the grid's order, row by row.
	 */
	static final String[] emojis = new String[]{
			"😀", "😂", "😊", "😍", "😘", "😉", "😎", "😢",
			"😭", "😡", "😱", "😴", "🤔", "🙄", "😅", "😇",
			"👍", "👎", "👌", "👏", "🙏", "💪", "👋", "✌",
			"❤", "💔", "🎉", "🔥", "⭐", "☕", "🍕", "🍺"};
	final EmojiList grid;

	EmojiGridAdapter(EmojiList grid) {
		this.grid = grid;
	}

	@Override
	public int getCount() {
		return emojis.length;
	}

	@Override
	public Object getItem(int position) {
		return emojis[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		// Only a new cell is styled. A recycled cell already has its style, so only its text is
		// replaced below.
		if (cell == null) {
			cell = new TextView(grid.getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(24);
			cell.setTextColor(Color.WHITE);
			cell.setPadding(0, 8, 0, 8);
		}
		cell.setText(emojis[position]);
		return cell;
	}
}
