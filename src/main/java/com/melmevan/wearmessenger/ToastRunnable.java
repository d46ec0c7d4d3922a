/*
 * Shows a long toast with the given message. It must run on a thread with a Looper, such as the
 * main thread, because Toast requires one.
 */
package com.melmevan.wearmessenger;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	
	final MyService service;
	final String message;

	ToastRunnable(MyService service, String message) {
		this.service = service;
		this.message = message;
	}

	public void run() {
		Toast.makeText(service.getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
}
