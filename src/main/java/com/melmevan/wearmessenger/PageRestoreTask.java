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
		for (int i = 0; i < service.outBuffer.length; i++) {
			if (service.outBuffer[i].address.equals(service.selectedAddress)) {
				activity.contactName = service.selectedAddress;
				activity.pager.setCurrentItem(i, 0, false);
			}
		}
	}
}
