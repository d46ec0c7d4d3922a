/*
 * Handles incoming SMS broadcasts: unless the "sendnotifs" setting is off, it decodes the PDUs and
 * forwards each sender's text to MyService. Consecutive PDUs from the same sender are joined into
 * one body, and a new body starts whenever the sender changes. When the dismissal listener is
 * running and not paused, each forwarded sender number is also broadcast as "gotnumber", so
 * DismissionService can pair it with the SMS app's notification.
 */
package com.melmevan.wearmessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * Spaces are removed from the sender first, so MyService and the pairing broadcast get the
     * same number. The timestamp passed in is that of the sender's first PDU. The shared builder
     * is emptied after sending, so the caller can append the next sender's parts to it.
     */
    void forwardSms(StringBuilder curMsgBody, String curMsgSender, Context context, long currentTimeStamp) {
        curMsgSender = curMsgSender.replace(" ", "");
        Intent i = new Intent(context, MyService.class);
        i.putExtra("msgsend", true);
        i.putExtra("msgaddress", curMsgSender);
        i.putExtra("msgbody", curMsgBody.toString());
        i.putExtra("msgts", currentTimeStamp);
        context.startService(i);
        curMsgBody.setLength(0);
        if (DismissionService.running && !DismissionService.paused) {
            Intent noteIntent = new Intent("com.melmevan.gotnumber");
            // setPackage limits delivery to this app, where DismissionReceiver is registered for
            // "gotnumber".
            noteIntent.setPackage("com.melmevan.wearmessenger");
            noteIntent.putExtra("num", curMsgSender);
            context.sendBroadcast(noteIntent);
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences pref = context.getSharedPreferences("general", Context.MODE_PRIVATE);
            if (pref.getBoolean("sendnotifs", true)) {
                Bundle bundle = intent.getExtras();
                Object[] pdus = (Object[]) bundle.get("pdus");
                if (pdus != null && pdus.length > 0) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[])pdus[0]);
                    StringBuilder curMsgBody = new StringBuilder(currentMessage.getDisplayMessageBody());
                    String curMsgSender = currentMessage.getDisplayOriginatingAddress();
                    long currentTimeStamp = currentMessage.getTimestampMillis();
                    // Example: PDUs A1, A2, B1 send "A1A2" with A1's time, then "B1" with B1's
                    // time; senders A, B, A send three separate messages.
                    for (int i = 1; i < pdus.length; i++) {
                        currentMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String nextMessageSender = currentMessage.getDisplayOriginatingAddress();

                        if (!nextMessageSender.equals(curMsgSender)) {
                            forwardSms(curMsgBody, curMsgSender, context, currentTimeStamp);
                            currentTimeStamp = currentMessage.getTimestampMillis();
                            curMsgSender = nextMessageSender;
                        }
                        curMsgBody.append(currentMessage.getDisplayMessageBody());
                    }
                    forwardSms(curMsgBody, curMsgSender, context, currentTimeStamp);
                }
            }
        } catch (Exception e) {
        }
    }
}
