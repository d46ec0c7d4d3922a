package com.melmevan.wearmessenger;

/**
 * New data: the first conversation is the open one.
 */
class PageSetupTask implements Runnable {

	final MainActivityNew activity;

	PageSetupTask(MainActivityNew activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.service.conversations.length > 0) {
			activity.currentAddress = activity.service.conversations[0].address;
			activity.select(0, 0);
		}
	}
}
