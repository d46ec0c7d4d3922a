/*
 * Runs conversation sync on a worker thread and picks the implementation by platform level.
 */
package com.melmevan.wearmessenger;

import android.os.Build;

class SdkDispatchThread extends Thread {
	
	final MyService service;

	SdkDispatchThread(MyService service) {
		this.service = service;
	}

	public void run() {
		// JELLY_BEAN_MR2 is API 18, so only API 19 and later take the newer path.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			this.service.syncConversations();
		} else {
			this.service.syncConversationsLegacy();
		}
	}

}
