/*
 * Handles Wearable messages by path. /notify passes the data as extras to MyService with a notify
 * flag. /dismiss cancels one notification, or all of them for ENFORCED. The custom-word path adds
 * or removes a dictionary word and asks MyService to show the outcome as a toast. Any other path
 * opens BridgeActivity with the data and the path. Any exception is printed and the message
 * dropped.
 */
package com.melmevan.wearmessenger;

import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class ListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent event) {
    	try {
		    if (event.getPath().equals("/notify")) {
	    		DataMap map = DataMap.fromByteArray(event.getData());
	    		startService(new Intent(this, MyService.class).putExtras(map.toBundle()).putExtra("notify", true));
		    } else if (event.getPath().equals("/dismiss")) {
		    	DataMap map = DataMap.fromByteArray(event.getData());
		    	String number = map.getString("num");
		    	if ("ENFORCED".equals(number)) {
		    		NotificationManagerCompat.from(this).cancelAll();
		    	} else {
		    		// The id cancelled is the String hashCode of num.
		    		NotificationManagerCompat.from(this).cancel(number.hashCode());
		    	}
		    } else if (event.getPath().equals(Constants.CUSTOMWORD_PATH)) {
		    	DataMap map = DataMap.fromByteArray(event.getData());
		    	if (map.containsKey("word") && map.containsKey("action")) {
		    		int msgId = R.string.invalid;
		    		// action true adds and false removes; msgId stays invalid when the dictionary
		    		// call returns false.
		    		if (map.getBoolean("action")) {
		    			if (WordDictionary.getInstance(this).addCustomWord(map.getString("word"))) {
		    				msgId = R.string.wordadded;
		    			}
		    		} else {
		    			if (WordDictionary.getInstance(this).removeCustomWord(map.getString("word"))) {
		    				msgId = R.string.wordremoved;
		    			}
		    		}
		    		Intent intent = new Intent(this, MyService.class);
		    		intent.putExtra("showtoast", true);
		    		intent.putExtra("text", getString(msgId));
		    		startService(intent);
		    	}
		    } else {
		    	DataMap map = DataMap.fromByteArray(event.getData());
		    	map.putString("path", event.getPath());
		    	// NEW_TASK is needed to start an activity from a service context.
		    	startActivity(new Intent(this, BridgeActivity.class).putExtras(map.toBundle()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
