/*
 * Runs DebugActivity against a registered test SMS provider and the wearable layer. The screen
 * logs the result of each provider query and pings with a /ping data item. It logs the matching
 * /pong with its version and then stops listening. Its menu item sends the whole log as mail text.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WearableStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

	/** The SMS provider: a thread for the thread queries, no message of a thread. */
	public static class Sms extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[]{"thread_id"});
			// Answers thread_id 7 to queries whose selection does not start with "thread_id", and
			// nothing to those that do, so threads are found but messages of a thread come back
			// empty.
			if (selection == null || !selection.startsWith("thread_id")) c.addRow(new Object[]{7L});
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	@After
	public void reset() {
		WearableStandIn.reset();
	}

	@Test
	public void reportsQueriesPingsLogsThePongAndMailsTheReport() {
		Robolectric.setupContentProvider(Sms.class, "sms");
		Activity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
		TextView log = activity.findViewById(R.id.text);
		// The whole log is also the assert message, so a failing check prints what the screen
		// wrote.
		assertTrue(log.getText().toString(), log.getText().toString().contains("QUERY 1: OK\nSUBQUERY 1: EMPTY\n"
				+ "QUERY 2: OK\nSUBQUERY 2: EMPTY\nQUERY 3: OK\nSUBQUERY 3: OK\nQUERY 4: FAIL\nQUERY 5: FAIL\n"));

		DataItem ping = WearableStandIn.getPutDataItems().get(0);
		assertEquals("/ping", ping.getUri().getPath());
		long value = DataMap.fromByteArray(ping.getData()).getLong("value");
		assertTrue(log.getText().toString().endsWith("GAC Ping: " + value + "\n"));
		DataMap pong = new DataMap();
		pong.putLong("value", value);
		pong.putInt("version", 79);
		// A pong carrying the ping's value must reach exactly one listener, the screen's, which
		// logs it with the version as v79 and then removes itself.
		assertEquals(1, WearableStandIn.deliverMessage(WearableStandIn.DEFAULT_NODE_ID, "/pong", pong.toByteArray()));
		assertTrue(log.getText().toString().endsWith("GAC Pong: " + value + " (v79)\n"));
		assertTrue(WearableStandIn.getMessageListeners().isEmpty());

		shadowOf(activity).clickMenuItem(R.id.item1);
		// The mail intent is read from EXTRA_INTENT, where a chooser intent carries it.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(log.getText().toString(), mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}
}
