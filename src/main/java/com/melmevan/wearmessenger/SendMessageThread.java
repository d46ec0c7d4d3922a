/*
 * Worker that looks up a contact name and picture for a number, then passes them with the message
 * body, timestamp and retry flag to service.sendNotification.
 */
package com.melmevan.wearmessenger;

import android.content.Context;

class SendMessageThread extends Thread {
	
	final MyService service;
	String number;
	String body;
	Context context;
	long timestamp;
	boolean retry;

	SendMessageThread(MyService service, String num, String body, Context context, long timestamp, boolean retry) {
		this.service = service;
		this.number = num;
		this.body = body;
		this.context = context;
		this.timestamp = timestamp;
		this.retry = retry;
	}

	public void run() {
		try {
			Object[] result = service.lookupContactName(this.context, this.number, false, service.noPicture, false);
			// The lookup returns the name at index 0 and the picture bytes at index 1.
			byte[] pict = (byte[])result[1];
		
			service.sendNotification(this.number, this.body, (String)result[0], pict, timestamp, retry);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
