package com.melmevan.wearmessenger;

import android.content.Context;

class SendMessageThread extends Thread {
	
	final MyService service;
	String key;
	String value;
	Context context;
	long delayMillis;
	boolean retry;

	SendMessageThread(MyService service, String num, String body, Context context, long delayMillis, boolean retry) {
		this.service = service;
		this.key = num;
		this.value = body;
		this.context = context;
		this.delayMillis = delayMillis;
		this.retry = retry;
	}

	@SuppressWarnings("unchecked")
	public void run() {
		try {
			Object[] result = service.lookupContactName(this.context, this.key, false, service.noPicture, false);
			byte[] pict = null;
			if(result[1] != null)
				pict = (byte[])result[1];
		
			service.sendNotification(this.key, this.value, (String)result[0], pict, delayMillis, retry);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
