/*
 * Diagnostic screen that, in onCreate, runs a fixed series of content-provider queries against
 * messages and contacts and appends one OK, EMPTY or FAIL line per check to a text view, then
 * prints two status values from MyService. It then connects a Wearable client. onConnected
 * registers for messages and writes a "/ping" data item stamped with the current time.
 * onMessageReceived logs the "/pong" reply's value and version, then removes the listener and
 * disconnects. Each query has its own try block, so one failure still lets the later checks run.
 * The options menu sends the whole log text as a report.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.Telephony;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * The activity is its own connection and message listener, so the client built at the end of
 * onCreate calls back into this object.
 */
public class DebugActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener {

    /**
     * Every step appends to this view, and its full text is what the report menu item sends.
     */
    TextView logView;
    /**
     * Stays null until the end of onCreate, which is why onDestroy checks it before use.
     */
    GoogleApiClient client;

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        logView.append("GAC Connect: FAIL "+result.getErrorCode());
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The listener is added before the ping is written so that the reply to this ping can
        // reach onMessageReceived.
        Wearable.MessageApi.addListener(client, this);
        logView.append("GAC Connect: OK\n");
        long current = System.currentTimeMillis();
        PutDataMapRequest request = PutDataMapRequest.create("/ping");
        // The pong's "value" is later logged beside this number, so the two can be compared in the
        // report.
        request.getDataMap().putLong("value", current);
        Wearable.DataApi.putDataItem(client, request.asPutDataRequest());
        logView.append("GAC Ping: "+current+"\n");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        try {
            // Messages on other paths are ignored and leave the client connected; only a "/pong"
            // ends the session.
            if (messageEvent.getPath().equals("/pong")) {
                // Any exception from here on, whether in decoding the payload or reading its keys,
                // becomes a single DECODE FAIL line.
                DataMap dataMap = DataMap.fromByteArray(messageEvent.getData());
                logView.append("GAC Pong: "+dataMap.getLong("value")+" (v"+dataMap.getInt("version")+")\n");
                // After the first pong the listener is removed and the client disconnected, so
                // later pongs are not logged; the isConnected check keeps this from running again
                // in onDestroy.
                if (client != null && client.isConnected()) {
                    Wearable.MessageApi.removeListener(client, this);
                    client.disconnect();

                }
            }
        } catch (Exception e) {
            logView.append("GAC Pong: DECODE FAIL\n");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug);
        logView = findViewById(R.id.text);
        ContentResolver cr = getContentResolver();
        Cursor cur;
        // Shared by checks 1 to 3; each overwrites it with the thread found by its own first
        // query.
        long threadId = 0;
        // The first two log lines are the platform API level and a fixed version number.
        logView.setText("API: "+Build.VERSION.SDK_INT+"\n");
        logView.append("Version: 79\n");
        try {
            // The selection text closes the provider's parenthesised WHERE clause and adds GROUP
            // BY thread_id, giving one row per conversation for types below 3. The sort with LIMIT
            // 1 keeps one row, whose column 0 is read as the thread id.
            cur = cr.query(MyService.messagesUri, MyService.threadsByMaxDateProjection, "type < 3) GROUP BY (thread_id", null, "max_date DESC LIMIT 1");
            // OK here only means the call returned; a null cursor would throw at moveToFirst and
            // be logged as QUERY 1: FAIL instead.
            logView.append("QUERY 1: OK\n");
            if (cur.moveToFirst()) {
                threadId = cur.getLong(0);
                cur.close();
                // The subquery asks for the newest message in that thread whose type is not 3, and
                // EMPTY means no such message exists.
                cur = cr.query(MyService.messagesUri, MyService.lastMessageProjection, "thread_id=" + threadId + " AND type != 3", null, "DATE DESC LIMIT 1");
                if(cur.moveToFirst()){
                    logView.append("SUBQUERY 1: OK\n");
                } else {
                    logView.append("SUBQUERY 1: EMPTY\n");
                }
            } else {
                logView.append("SUBQUERY 1: Q1 EMPTY\n");
            }
            // Closes whichever cursor is current: the subquery's, or the first query's when it was
            // empty.
            cur.close();
        } catch (Exception e) {
            logView.append("QUERY 1: FAIL\n");
        }
        try {
            // Same shape as check 1, but with threadsProjection and ordering by DATE instead of
            // max_date, so the report shows which of the two variants the device's provider
            // accepts.
            cur = cr.query(MyService.messagesUri, MyService.threadsProjection, "type < 3) GROUP BY (thread_id", null, "DATE DESC LIMIT 1");
            logView.append("QUERY 2: OK\n");
            if (cur.moveToFirst()) {
                threadId = cur.getLong(0);
                cur.close();
                cur = cr.query(MyService.messagesUri, MyService.lastMessageProjection, "thread_id=" + threadId + " AND type != 3", null, "DATE DESC LIMIT 1");
                if(cur.moveToFirst()){
                    logView.append("SUBQUERY 2: OK\n");
                } else {
                    logView.append("SUBQUERY 2: EMPTY\n");
                }
            } else {
                logView.append("SUBQUERY 2: Q2 EMPTY\n");
            }
            cur.close();
        } catch (Exception e) {
            logView.append("QUERY 2: FAIL\n");
        }
        // Numbers the remaining checks 3, 4 and 5 in the log, and is incremented after each one.
        int jobNumber = 3;
        // Telephony.Sms.Conversations exists from API 19; SDK_INT greater than JELLY_BEAN_MR2 (18)
        // means 19 or later, and older devices get a NOT KITKAT line instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                cur = cr.query(Telephony.Sms.Conversations.CONTENT_URI, new String[]{Telephony.Sms.Conversations.THREAD_ID}, null, null, "date DESC LIMIT 1");
                logView.append("QUERY "+jobNumber+": OK\n");
                if (cur.moveToFirst()) {
                    threadId = cur.getLong(0);
                    cur.close();
                    // Appending the thread id to the conversations URI limits the subquery to that
                    // one conversation.
                    Uri convUri = ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI, threadId);
                    // The "type != ?" argument "3" excludes the same message type as the
                    // subqueries in checks 1 and 2.
                    cur = cr.query(convUri, new String[]{Telephony.Sms.Conversations.BODY, Telephony.Sms.Conversations.TYPE, Telephony.Sms.Conversations.ADDRESS, Telephony.Sms.Conversations.DATE}, "type != ?", new String[]{"3"}, "date DESC LIMIT 1");
                    if(cur.moveToFirst()){
                        logView.append("SUBQUERY "+jobNumber+": OK\n");
                    } else {
                        logView.append("SUBQUERY "+jobNumber+": EMPTY\n");
                    }
                } else {
                    logView.append("SUBQUERY "+jobNumber+": Q"+jobNumber+" EMPTY\n");
                }
                cur.close();
            } catch (Exception e) {
                logView.append("QUERY "+jobNumber+": FAIL\n");
            }
        } else {
            logView.append("QUERY "+jobNumber+": NOT KITKAT\n");
        }
        jobNumber++;
        try {
            // Check 4 looks for the first mobile-type contact, by case-insensitive name, that has
            // a number and is not starred; only whether a row exists is logged.
            cur =
                    cr.query(
                            CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER},
                            CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > ? AND "+CommonDataKinds.Phone.TYPE+" == ? AND "+CommonDataKinds.Phone.STARRED+" == ?",
                            new String[]{"0", String.valueOf(CommonDataKinds.Phone.TYPE_MOBILE), "0"},
                            CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE LIMIT 1");
            if(cur.moveToFirst()){
                logView.append("QUERY "+jobNumber+": OK\n");
            } else {
                logView.append("QUERY "+jobNumber+": EMPTY\n");
            }
            cur.close();
        } catch (Exception e) {
            logView.append("QUERY "+jobNumber+": FAIL\n");
        }
        jobNumber++;
        try {
            // Check 5 drops the starred condition, so it can still find a row when check 4 is
            // empty because every matching mobile contact is starred.
            cur =
                    cr.query(
                            CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER},
                            CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > ? AND "+CommonDataKinds.Phone.TYPE+" == ?",
                            new String[]{"0", String.valueOf(CommonDataKinds.Phone.TYPE_MOBILE)},
                            CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE LIMIT 1");
            if (cur.moveToFirst()) {
                logView.append("QUERY " + jobNumber + ": OK\n");
            } else {
                logView.append("QUERY "+jobNumber+": EMPTY\n");
            }
            cur.close();
        } catch (Exception e) {
            logView.append("QUERY "+jobNumber+": FAIL\n");
        }
        // VAR1 and VAR2 show MyService's last sync report and error as they stand when the screen
        // opens.
        logView.append("VAR1: "+ MyService.lastSyncReport+"\n");
        logView.append("VAR2: "+ MyService.lastSyncError+"\n");
        // The client is built only after all query lines are written, so the wearable lines always
        // follow them in the log.
        client = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        // connect returns at once; the outcome arrives later in onConnected or onConnectionFailed.
        client.connect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.debug, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same teardown as after a pong; the check skips it when a pong already disconnected the
        // client or the connection never succeeded.
        if (client != null && client.isConnected()) {
            Wearable.MessageApi.removeListener(client, this);
            client.disconnect();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.item1:
                // The log text becomes the message body. If no app can handle the chooser, the
                // exception is ignored and the item still counts as handled.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@developer.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Wear Messenger Debug Report");
                emailIntent.putExtra(Intent.EXTRA_TEXT, logView.getText());
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send report"));
                } catch (ActivityNotFoundException e) {
                    //do nothing
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
