/*
 * A one-by-one grid whose single page is a new TextPageFragment with the no_conversations string,
 * whatever row and column are asked for.
 */
package com.melmevan.wearmessenger;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.wearable.view.FragmentGridPagerAdapter;

/**
 * The one page shown while there are no conversations.
 */
class EmptyPagerAdapter extends FragmentGridPagerAdapter {

	final Context context;

	EmptyPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getFragment(int row, int column) {
		return TextPageFragment.newInstance(context.getString(R.string.no_conversations));
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public int getColumnCount(int row) {
		return 1;
	}
}
