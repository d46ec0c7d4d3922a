/*
 * Serves the welcome_pages string array as a single pager row, one TextPageFragment per string, in
 * array order.
 */
package com.melmevan.wearmessenger;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.wearable.view.FragmentGridPagerAdapter;

/**
 * One row of welcome pages, a text each.
 */
class WelcomePagerAdapter extends FragmentGridPagerAdapter {

	final String[] pages;

	WelcomePagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		// Read once, here; the column count and every fragment come from this array.
		pages = context.getResources().getStringArray(R.array.welcome_pages);
	}

	@Override
	public Fragment getFragment(int row, int column) {
		// The row is ignored because there is only one.
		return TextPageFragment.newInstance(pages[column]);
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public int getColumnCount(int row) {
		return pages.length;
	}
}
