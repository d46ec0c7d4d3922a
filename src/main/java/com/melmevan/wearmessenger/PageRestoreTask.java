/*
 * Moves the pager to the first page of the service's selected conversation and records that
 * address as current; activity.service must be bound.
 */
package com.melmevan.wearmessenger;

/**
 * Opens the row of the service's selectedAddress.
 */
class PageRestoreTask implements Runnable {

	final MainActivityNew activity;

	PageRestoreTask(MainActivityNew activity) {
		this.activity = activity;
	}

	public void run() {
		MyService service = activity.service;
		// -1 means no row, and nothing changes.
		int row = service.rowOf(service.selectedAddress);
		if (row != -1) {
			activity.currentAddress = service.selectedAddress;
			activity.pager.setCurrentItem(row, 0, false);
		}
	}
}
