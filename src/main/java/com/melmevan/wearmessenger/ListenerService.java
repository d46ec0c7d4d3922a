package com.melmevan.wearmessenger;

import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Routes messages from the paired device by path. The payload is a DataMap in every case.
 */
public class ListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent dataEvent) {
    	try {
		    if (dataEvent.getPath().equals("/notify")) {
	    		DataMap map = DataMap.fromByteArray(dataEvent.getData());
	    		startService(new Intent(this, MyService.class).putExtras(map.toBundle()).putExtra("notify", true));
		    } else if (dataEvent.getPath().equals("/dismiss")) {
		    	DataMap map = DataMap.fromByteArray(dataEvent.getData());
		    	String key = map.getString("num");
		    	// "ENFORCED" cancels every notification. Any other value cancels the one whose id
		    	// is the hashCode of the "num" string.
		    	if ("ENFORCED".equals(key)) {
		    		NotificationManagerCompat.from(this).cancelAll();
		    	} else {
		    		NotificationManagerCompat.from(this).cancel(key.hashCode());
		    	}
		    } else if (dataEvent.getPath().equals("/customwords")) {
		    	DataMap map = DataMap.fromByteArray(dataEvent.getData());
		    	if (map.containsKey("word") && map.containsKey("action")) {
		    		// The toast reports invalid unless the add or remove call returned true.
		    		int msgId = R.string.invalid;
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
		    	// Any other path opens BridgeActivity with the path added to the extras. A service
		    	// needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		    	DataMap map = DataMap.fromByteArray(dataEvent.getData());
		    	map.putString("path", dataEvent.getPath());
		    	startActivity(new Intent(this, BridgeActivity.class).putExtras(map.toBundle()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		    }
		} catch (Exception e) {
			// Failures are only logged, so one bad message does not stop the service.
			e.printStackTrace();
		}
    }
}
