package com.melmevan.wearmessenger;

import android.database.ContentObserver;
import android.os.Handler;

// Phone: a change of the contacts syncs them to the watch again.
class ContactsObserver extends ContentObserver {

	final MyService service;

	ContactsObserver(MyService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		new ServiceTaskThread(service).start();
	}
}
