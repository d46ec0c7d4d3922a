/*
 * Robolectric tests for MyService, SMSReceiver and DismissionService. They cover incoming PDUs
 * becoming start intents and then "/notify" messages with the contact's name and picture,
 * dismissals passing between phone and watch, and forwarded Gmail and WhatsApp notices with their
 * replies. They also cover outgoing SMS on a chosen SIM, the sync of conversations, contacts and
 * settings, and a few single commands. Db serves both the "sms" and "com.android.contacts"
 * authorities from one in-memory SQLite database that setUp rebuilds for every test. What the
 * service sends is read back from WearableStandIn, and waitFor polls for results the service
 * produces off the test thread.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WearableStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhoneServiceTest {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Static because Robolectric creates the Db provider instances itself, and they reach the
	 * database only through this field.
	 */
	static SQLiteDatabase db;

	/** content://sms (messages, conversations) and the contacts (phones, phone_lookup, photo) over one SQLite database. */
	public static class Db extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Maps the URI path onto SQL: no segments reads sms, a lone "conversations" gives each
		 * thread's latest date, "conversations/<id>" reads that thread, and any other path reads
		 * phones. For example, phone_lookup/+4915 selects row 7, Ann, and a three-segment path
		 * such as x/7/y returns only row 7's photo.
		 */
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
			List<String> seg = uri.getPathSegments();
			// No projection selects every column, and no selection becomes "1", which matches
			// every row.
			String cols = proj == null ? "*" : TextUtils.join(",", proj), from = "sms", where = sel == null ? "1" : sel;
			if (seg.isEmpty()) {
			} else if (seg.size() == 1 && seg.get(0).equals("conversations")) {
				from = "(SELECT thread_id, MAX(date) AS date FROM sms GROUP BY thread_id)";
			} else if (seg.get(0).equals("conversations")) {
				where = "thread_id = " + Long.parseLong(seg.get(1)) + " AND (" + where + ")";
			} else {
				from = "phones";
				// A phone lookup drops the caller's selection and arguments and matches the number
				// from the path exactly.
				if (seg.get(0).equals("phone_lookup")) { where = "data1 = ?"; args = new String[]{seg.get(1)}; }
				else if (seg.size() == 3) { cols = "photo"; where = "_id = " + Long.parseLong(seg.get(1)); }
			}
			// Any selection arguments bind to the '?' placeholders, and a sort order is appended
			// as given.
			return db.rawQuery("SELECT " + cols + " FROM " + from + " WHERE (" + where + ")" + (sort == null ? "" : " ORDER BY " + sort), args);
		}
		public String getType(Uri uri) { return null; }
		/**
		 * Writes change nothing: insert gives null, and delete and update report no rows.
		 */
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Overrides cancelByNumber to only record the notification id that numberToNotification maps
	 * the number to, so the dismissal test can check which notification was chosen.
	 */
	public static class RecordingDismissionService extends DismissionService {
		List<Integer> cancelled = new ArrayList<>();
		@Override
		synchronized void cancelByNumber(String number) { cancelled.add(((NotificationKey) numberToNotification.get(number)).notificationId); }
	}

	@Before
	public void setUp() {
		WearableStandIn.reset();
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, type INTEGER, date INTEGER)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT, has_phone_number INTEGER, data2 INTEGER, starred INTEGER, photo BLOB)");
		// Only Ann has a photo, bob is starred, and Cy differs in data2; the sync test expects the
		// contact list as bob, then Ann, without Cy.
		db.execSQL("INSERT INTO phones VALUES (7, 'Ann', '+4915', 1, 2, 0, x'0102'), (8, 'bob', '+4916', 1, 2, 1, NULL), (9, 'Cy', '+4917', 1, 1, 0, NULL)");
		// One provider class is registered under both authorities, so SMS and contact queries read
		// the same db.
		Robolectric.setupContentProvider(Db.class, "sms");
		Robolectric.setupContentProvider(Db.class, "com.android.contacts");
	}

	@After
	public void tearDown() {
		WearableStandIn.reset();
	}

	MyService start(Intent intent) {
		// startCommand(0, 1) delivers the given intent to onStartCommand before the service is
		// returned.
		return Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1).get();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about ten seconds, then asserts once more, so a timeout
		// fails the test.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	static DataMap sent(int index, String path) {
		WearableStandIn.SentMessage message = WearableStandIn.getSentMessages().get(index);
		assertEquals(path, message.path());
		return DataMap.fromByteArray(message.data());
	}

	static DataMap put(String path) {
		DataItem last = null;
		// Keeps the last matching item, so after several puts to one path the newest is read.
		for (DataItem item : WearableStandIn.getPutDataItems()) if (item.getUri().getPath().equals(path)) last = item;
		return DataMap.fromByteArray(last.getData());
	}

	// An SMS-DELIVER PDU: international sender, UCS-2 body, timestamp 2024-01-01 12:34:56.
	static byte[] pdu(String from, String body) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// The address is written as swapped digit pairs, padded with F to an even count: "+4915"
		// gives 0x94 0x51, and "+49170" gives 0x94 0x71 0xF0.
		String digits = from.substring(1) + (from.length() % 2 == 0 ? "F" : "");
		// An empty service-centre field, the deliver header byte, the address length in digits
		// without the '+', and 0x91 for an international number.
		o.write(0); o.write(4); o.write(from.length() - 1); o.write(0x91);
		for (int i = 0; i < digits.length(); i += 2) o.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		// Protocol identifier 0, then data coding 8 for a UCS-2 body.
		o.write(0); o.write(8);
		o.writeBytes(new byte[]{0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0});
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		// The user-data length is the body's byte count, two per UTF-16 character.
		o.write(ud.length); o.writeBytes(ud);
		return o.toByteArray();
	}

	@Test
	public void smsOfTwoSendersGoesToTheWatchWithContactNameAndPicture() throws Exception {
		new SMSReceiver().onReceive(app, new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[]{pdu("+4915", "Hel"), pdu("+4915", "lo"), pdu("+49170", "Hi")}));
		// Three PDUs from two senders start two services, the one for +4915 first; only that one
		// is started below.
		Intent first = shadowOf(app).getNextStartedService();
		Intent second = shadowOf(app).getNextStartedService();
		assertEquals("+49170", second.getStringExtra("msgaddress"));
		assertEquals("Hi", second.getStringExtra("msgbody"));
		start(first);
		waitFor(() -> WearableStandIn.getSentMessages().size() == 1);
		DataMap map = sent(0, "/notify");
		assertEquals("+4915", map.getString("num"));
		// The two +4915 parts arrive joined as "Hello", and the name and picture come from phones
		// row 7.
		assertEquals("Hello", map.getString("body"));
		assertEquals("Ann", map.getString("name"));
		assertArrayEquals(new byte[]{1, 2}, map.getByteArray("pict"));
		assertEquals(first.getLongExtra("msgts", 0), map.getLong("ts"));

		app.getSharedPreferences("general", 0).edit().putBoolean("sendnotifs", false).commit();
		// With "sendnotifs" off, the receiver starts no service.
		new SMSReceiver().onReceive(app, new Intent().putExtra("pdus", new Object[]{pdu("+4915", "x")}));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void withNoNodeTheNotificationGoesWhenOneConnects() throws Exception {
		// With no connected nodes, nothing is sent until a node listener is told of one.
		WearableStandIn.setConnectedNodes();
		start(new Intent().putExtra("msgsend", true).putExtra("msgaddress", "+4917").putExtra("msgbody", "b"));
		waitFor(() -> WearableStandIn.getNodeListeners().size() == 1);
		WearableStandIn.connectNode(WearableStandIn.node("w", "Watch"));
		// Cy's row has no photo, so no picture goes with the name.
		assertEquals("Cy", sent(0, "/notify").getString("name"));
		assertNull(sent(0, "/notify").getByteArray("pict"));
	}

	StatusBarNotification sbn(int id) {
		// Posted from com.textra, which the dismissal test makes the default SMS app.
		return new StatusBarNotification("com.textra", "com.textra", id, null, 0, 0, 0, new Notification(), Process.myUserHandle(), 0);
	}

	void broadcast(String action, String num) {
		app.sendBroadcast(new Intent(action).putExtra("num", num).setPackage(app.getPackageName()));
		// Idling runs the receivers now, before the test's next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dismissalsPairWithinOneSecondAndGoBothWays() throws Exception {
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.textra");
		ServiceController<RecordingDismissionService> controller = Robolectric.buildService(RecordingDismissionService.class).create();
		RecordingDismissionService listener = controller.get();
		// Another app's number does not reach the queue.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		app.createPackageContext("com.other", 0).sendBroadcast(new Intent("com.melmevan.gotnumber").putExtra("num", "+1").setPackage(app.getPackageName()));
		broadcast("com.melmevan.gotnumber", "+4915");
		listener.onNotificationPosted(sbn(5));
		broadcast("com.melmevan.gotnumber", "+4916");
		// +4916 is sent before the 1.1 s sleep, so notification 6 comes too late to pair with it,
		// and its removal starts nothing.
		Thread.sleep(1100);
		listener.onNotificationPosted(sbn(6));
		listener.onNotificationRemoved(sbn(6));
		assertNull(shadowOf(app).getNextStartedService());
		listener.onNotificationRemoved(sbn(5));
		// Removing notification 5, paired with +4915, starts the service with that number.
		Intent dismiss = shadowOf(app).getNextStartedService();
		assertEquals("+4915", dismiss.getStringExtra("num"));

		start(dismiss);
		assertEquals("+4915", sent(0, "/dismiss").getString("num"));
		DataMap fromWatch = new DataMap();
		fromWatch.putString("num", "+4915");
		// A "/dismiss" from the watch for +4915 makes the listener cancel the notification paired
		// with that number, id 5.
		WearableStandIn.deliverMessage("node-1", "/dismiss", fromWatch.toByteArray());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(5), listener.cancelled);
		controller.destroy();
	}

	@Test
	public void forwardedGmailGoesAsIndexAndItsReplyCarriesTheStoredExtras() throws Exception {
		MyService service = start(new Intent());
		app.sendBroadcast(new Intent("com.melmevan.newgmail").putExtra("account", "a@b"));
		app.sendBroadcast(new Intent("com.melmevan.newhatsapp").putExtra("sender", "Dee"));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// The screen-off broadcast is delivered on the main looper, so idle() must run before
		// screenOn is read.
		assertFalse(service.screenOn);
		waitFor(() -> WearableStandIn.getSentMessages().size() == 2);
		for (WearableStandIn.SentMessage m : WearableStandIn.getSentMessages()) {
			DataMap map = DataMap.fromByteArray(m.data());
			// The Gmail notice goes out as index 0 into the stored extras; any message not on
			// "/gmail" is the WhatsApp one.
			if (m.path().equals("/gmail")) assertEquals(0, map.getInt("index", -1));
			else assertEquals("Dee", map.getString("sender"));
		}
		DataMap reply = new DataMap();
		reply.putInt("index", 0);
		reply.putString("text", "ok");
		// A reply naming index 0 is rebroadcast as "com.melmevan.reply" with the account stored
		// for that index, the text and the path.
		WearableStandIn.deliverMessage("node-1", "/gmail", reply.toByteArray());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.melmevan.reply", last.getAction());
		assertEquals("a@b", last.getStringExtra("account"));
		assertEquals("ok", last.getStringExtra("text"));
		assertEquals("/gmail", last.getStringExtra("path"));
	}

	@Test
	public void watchSendGoesOutOnTheChosenSimInParts() {
		app.getSharedPreferences("general", 0).edit().putString("sim", "2").commit();
		start(new Intent());
		DataMap map = new DataMap();
		map.putString("num", "+4915");
		// The text is 200 characters, more than one SMS holds, so it goes out as a multipart
		// message on subscription 2, the "sim" preference.
		map.putString("text", "long text ".repeat(20));
		WearableStandIn.deliverMessage("node-1", "/send", map.toByteArray());
		assertEquals("+4915", shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).getLastSentMultipartTextMessageParams().getDestinationAddress());
	}

	@Test
	public void syncPutsConversationsBothWaysContactsAndSettingsAndTheWatchReadsThem() throws Exception {
		// Thread 2's type-3 row is a draft; the watch later shows that thread with only its one
		// other message.
		db.execSQL("INSERT INTO sms (thread_id, address, body, type, date) VALUES (1, '+4915', 'a', 1, 10), (1, '+4915', 'b', 2, 20),"
				+ " (2, '+4918', 'c', 1, 30), (2, '+4918', 'draft', 3, 40)");
		app.getSharedPreferences("general", 0).edit().putString("kbtype", "4").putString("responses", "Yes\nNo")
				.putStringSet("enlangs", new HashSet<>(Arrays.asList("de"))).commit();
		MyService phone = start(new Intent());
		WearableStandIn.deliverMessage("node-1", "/sync", new DataMap().toByteArray());
		// One sync puts three items: contacts, settings and conversations.
		waitFor(() -> WearableStandIn.getPutDataItems().size() == 3);
		DataMap contacts = put("/contacts");
		assertEquals(Arrays.asList("bob", "Ann"), Arrays.asList(contacts.getStringArray("names")));
		assertEquals("+4915", contacts.getStringArray("numbers")[1]);
		DataMap settings = put("/settings");
		assertEquals(4, settings.getInt("kbtype"));
		// kbtype is stored as the string "4" but arrives as an int, the language set as one
		// string, and the responses split at the newline.
		assertEquals("de", settings.getString("enlangs"));
		assertArrayEquals(new String[]{"Yes", "No"}, settings.getStringArray("responses"));
		byte[] data = put("/conversations").getByteArray("data");
		// The legacy sync must produce the same bytes; its put becomes the fourth item, which the
		// watch reads below.
		phone.syncConversationsLegacy();
		assertArrayEquals(data, put("/conversations").getByteArray("data"));

		// With FEATURE_WATCH reported, the service started next takes the data event and fills
		// conversations from it.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
		MyService watch = start(new Intent());
		WearableStandIn.deliverData(WearableStandIn.dataEventBuffer(WearableStandIn.dataEvent(DataEvent.TYPE_CHANGED,
				WearableStandIn.getPutDataItems().get(3))));
		assertEquals(2, watch.conversations.length);
		// Thread 2, whose latest date is 40, comes before thread 1 at 20; it has no contact, so
		// its number is its name and it has no avatar.
		assertEquals("+4918", watch.conversations[0].name);
		assertNull(watch.conversations[0].avatar);
		assertEquals(1, watch.conversations[0].messages.size());
		assertEquals("Ann", watch.conversations[1].name);
		assertNotNull(watch.conversations[1].avatar);
		// Ann's messages keep date order, so index 1 is "b", sent with type 2 at date 20.
		MessageInfo second = (MessageInfo) watch.conversations[1].messages.get(1);
		assertEquals("b", second.text);
		assertEquals(2, second.type);
		assertEquals(20, second.timestamp);

		app.getSharedPreferences("general", 0).edit().putString("kbtype", "5").putBoolean("enablekb", true).commit();
		// The preference change reaches the service through the main looper, and a fresh
		// "/settings" item follows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, put("/settings").getInt("kbtype"));
		// With the keyboard enabled and no rows stored, the default rows go out; once it is
		// disabled the rows are sent empty, even though "abc" is stored.
		assertEquals(KbdActivity.DEFAULT_ROWS, put("/settings").getString("kbrows"));
		app.getSharedPreferences("general", 0).edit().putBoolean("enablekb", false).putString("kbrows", "abc").commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", put("/settings").getString("kbrows"));
	}

	@Test
	public void toastCustomWordAndRingtone() throws Exception {
		start(new Intent().putExtra("showtoast", true).putExtra("text", "hey"));
		// The toast is posted to the main looper, so it shows only after idle().
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hey", ShadowToast.getTextOfLatestToast());
		start(new Intent().putExtra("word", "foo").putExtra("action", true));
		// A "word" intent sends the custom-word message to the watch with the "action" flag kept.
		waitFor(() -> WearableStandIn.getSentMessages().size() == 1);
		assertTrue(sent(0, Constants.CUSTOMWORD_PATH).getBoolean("action"));
		Uri uri = Uri.parse("content://media/internal/audio/1");
		// The ringtone's bytes are read from this stream and put under "/ringtone".
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{9, 8}));
		start(new Intent().putExtra("sendringtone", true).putExtra("uri", uri));
		assertArrayEquals(new byte[]{9, 8}, put("/ringtone").getByteArray("data"));
	}
}
