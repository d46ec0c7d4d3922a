package com.melmevan.wearmessenger;

// Builds the input if no shape was detected within 200 ms.
class SetupInputRunnable implements Runnable {

	final BridgeActivity activity;

	SetupInputRunnable(BridgeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.setupInput();
	}
}
