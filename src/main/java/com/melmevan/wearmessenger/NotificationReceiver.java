/*
 * Broadcast receiver that registers itself on construction for custom new-message actions plus
 * screen on and off. Each message action is handed to its own forwarding thread, so the blocking
 * wearable calls stay out of onReceive. Screen events only update the service's screenOn flag.
 */
package com.melmevan.wearmessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NotificationReceiver extends BroadcastReceiver {
	
	final MyService service;
	
	/**
	 * Kept so that unregister uses the same context the receiver was registered with.
	 */
	Context context;
	
	public NotificationReceiver(MyService service, Context context) {
		this.service = service;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melmevan.newhangout");
		filter.addAction("com.melmevan.newgmail");
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction("com.melmevan.newhatsapp");
		filter.addAction("com.melmevan.newtelegram");
		filter.addAction("com.melmevan.newfbmessenger");
		filter.addAction("com.melmevan.newthreema");
		// Priority orders this receiver among others only for ordered broadcasts.
		filter.setPriority(999);
		this.context = context;
		context.registerReceiver(this, filter);
	}
	
	/**
	 * Call once, after construction. A second call fails because the receiver is no longer
	 * registered.
	 */
	public void unregister() {
		this.context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions that match no branch are ignored. Each message broadcast starts a new thread, so
		// several forwards may run at once.
		if(intent.getAction().equals("com.melmevan.newhangout")) {
			new HangoutsForwardThread(this, intent).start();
		} else if(intent.getAction().equals("com.melmevan.newgmail")) {
			new GmailForwardThread(this, intent).start();
		} else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// Written on the main thread and read elsewhere in the service.
			service.screenOn = true;
		} else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			service.screenOn = false;
		} else if(intent.getAction().equals("com.melmevan.newhatsapp")) {
			new WhatsAppForwardThread(this, intent).start();
		} else if(intent.getAction().equals("com.melmevan.newtelegram")) {
			new TelegramForwardThread(this, intent).start();
		} else if(intent.getAction().equals("com.melmevan.newfbmessenger")) {
			new NotifyFbMessengerThread(this, intent).start();
		} else if(intent.getAction().equals("com.melmevan.newthreema")) {
			new NotifyThreemaThread(this, intent).start();
		}
	}
}
