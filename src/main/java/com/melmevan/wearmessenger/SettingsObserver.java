/*
 * Content observer that restarts the service's settings sync on every change, with callbacks
 * delivered through the given handler.
 */
package com.melmevan.wearmessenger;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {

	final MyService service;

	SettingsObserver(MyService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		service.startSettingsSync();
	}
}
