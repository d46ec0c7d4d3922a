/*
 * Routes two app broadcasts into DismissionService. "dismissnow" cancels the notification linked
 * to the sender number in "num"; while the service is paused, it instead cancels every SMS-app
 * notification, even without a number. "gotnumber" queues its number so it can be paired with a
 * posted notification. Without a "num" extra, the other cases do nothing.
 */
package com.melmevan.wearmessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class DismissionReceiver extends BroadcastReceiver {
    final DismissionService service;

    DismissionReceiver(DismissionService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.melmevan.dismissnow")) {
            Bundle bundle = intent.getExtras();
            if(!DismissionService.paused) {
                if (bundle != null && bundle.containsKey("num")) {
                    service.cancelByNumber(bundle.getString("num"));
                }
            } else {
                service.cancelAllSmsNotifications();
            }
        } else if (intent.getAction().equals("com.melmevan.gotnumber")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("num")) {
                service.enqueueNumber(bundle.getString("num"));
            }
        }
    }
}
