/*
 * Whenever the pager selects a page, records its column and that row's conversation address in
 * MainActivityNew, then lets the activity select it.
 */
package com.melmevan.wearmessenger;

import android.support.wearable.view.GridViewPager;

class PagerPageChangeListener implements GridViewPager.OnPageChangeListener {

	final MainActivityNew activity;

	PagerPageChangeListener(MainActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int row, int column) {
		activity.pageIndex = column;
		// The row indexes service.conversations directly, so the pager's rows must match that
		// array.
		activity.currentAddress = activity.service.conversations[row].address;
		activity.select(row, column);
	}

	@Override
	public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels) {}

	@Override
	public void onPageScrollStateChanged(int state) {}
}
