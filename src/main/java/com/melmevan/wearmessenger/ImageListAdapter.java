/*
 * List adapter for an ImageListPreference that draws each entry as an image beside a checkable
 * label, with only the row at selectedIndex shown checked.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class ImageListAdapter extends ArrayAdapter {
	
	final ImageListPreference preference;
	private int selectedIndex = 0;
	/**
	 * Indexed by row position in parallel with entries, so it must be at least as long as the
	 * entries array.
	 */
	private int[] imageIds = null;

	public ImageListAdapter(ImageListPreference preference, Context context, int resource,
			CharSequence[] entries, int[] imageIds, int selectedIndex) {
		super(context, resource, entries);
		this.preference = preference;
		this.selectedIndex = selectedIndex;
		this.imageIds = imageIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when no recycled row is offered. The cast requires the adapter's
		// context to be an Activity. A recycled row has its image, text and checked state all
		// reset below.
		if(convertView == null)
			convertView = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.listitem, parent, false);
		
		((ImageView)convertView.findViewById(R.id.image)).setImageResource(imageIds[position]);
		CheckedTextView textView = convertView.findViewById(R.id.check);
		textView.setText((CharSequence)getItem(position));
		textView.setChecked(position == selectedIndex);
		
		return convertView;
	}
}
