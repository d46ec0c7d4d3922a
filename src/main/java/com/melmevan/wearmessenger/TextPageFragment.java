/*
 * newInstance stores the string in the arguments bundle and onCreateView reads it back each time
 * the view is built, so the text survives the fragment being recreated.
 */
package com.melmevan.wearmessenger;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A pager page that shows the "text" argument.
 */
public class TextPageFragment extends Fragment {

	static TextPageFragment newInstance(String text) {
		TextPageFragment fragment = new TextPageFragment();
		Bundle args = new Bundle();
		args.putString("text", text);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the pager adds the returned view to its container itself.
		View page = inflater.inflate(R.layout.page_text, container, false);
		((TextView)page.findViewById(R.id.text)).setText(getArguments().getString("text"));
		return page;
	}
}
