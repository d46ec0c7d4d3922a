/*
 * Runs the watch-side MyService and ListenerService together under Robolectric, with
 * WearableStandIn recording every outgoing message and delivering data items to the listeners.
 * setUp resets that recorder and marks the device as a watch before building both services, so
 * traffic sent during creation, such as the /sync request, lands at index 0. Messages reach
 * ListenerService.onMessageReceived as serialised DataMaps. Some handlers finish their work by
 * starting MyService, and the tests replay that started intent through onStartCommand.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WearableStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WatchServiceTest {

	Application app = RuntimeEnvironment.getApplication();
	MyService watch;
	ListenerService listener;

	@Before
	public void setUp() {
		WearableStandIn.reset();
		// The watch feature is set before the services are built so that it is already in place
		// when they are created.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
		watch = Robolectric.buildService(MyService.class).create().get();
		listener = Robolectric.buildService(ListenerService.class).create().get();
	}

	void receive(String path, DataMap map) {
		listener.onMessageReceived(WearableStandIn.messageEvent("node-1", path, map.toByteArray()));
	}

	@After
	public void tearDown() {
		WearableStandIn.reset();
	}

	/**
	 * Takes the outgoing message at the given index, fails if its path differs, and decodes its
	 * bytes back into a DataMap.
	 */
	static DataMap sent(int index, String path) {
		WearableStandIn.SentMessage message = WearableStandIn.getSentMessages().get(index);
		assertEquals(path, message.path());
		return DataMap.fromByteArray(message.data());
	}

	@Test
	public void asksForSyncOnConnectAndAnswersPing() {
		// Index 0 is the /sync request sent on connect, so the answer to the ping is at index 1.
		sent(0, "/sync");
		DataMap ping = new DataMap();
		ping.putLong("value", 42);
		WearableStandIn.deliverDataItem("/ping", ping.toByteArray());
		// The pong echoes the ping's value and adds a version field.
		DataMap pong = sent(1, "/pong");
		assertEquals(42, pong.getLong("value"));
		assertEquals(79, pong.getInt("version"));
	}

	@Test
	public void notifyPostsTheNotificationWithTheRingtoneAndKeepsTheMessageUnread() throws Exception {
		DataMap ringtone = new DataMap();
		ringtone.putByteArray("data", new byte[]{1, 2, 3});
		// The ringtone is delivered first so that the notification posted later can use these
		// bytes as its sound.
		WearableStandIn.deliverDataItem("/ringtone", ringtone.toByteArray());
		DataMap m = new DataMap();
		m.putString("num", "+4915");
		m.putString("body", "Hi");
		m.putString("name", "Ann");
		receive("/notify", m);
		// Receiving /notify starts MyService, and replaying that intent through onStartCommand is
		// what posts the notification.
		watch.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);

		// Notifications use the sender number's hashCode as their id.
		Notification n = shadowOf((NotificationManager) app.getSystemService("notification")).getNotification("+4915".hashCode());
		assertEquals("Ann", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hi", n.extras.getString(Notification.EXTRA_TEXT));
		// Reading the sound URI through the content resolver proves that it serves exactly the
		// delivered ringtone bytes.
		assertArrayEquals(new byte[]{1, 2, 3}, MyService.readBytes(app.getContentResolver().openInputStream(n.sound)));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ConvActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("+4915", open.getStringExtra("num"));
		assertEquals("com.melmevan.wearmessenger.newdata", shadowOf(app).getBroadcastIntents().get(0).getAction());

		assertTrue(watch.conversations[0].unread);
		assertEquals("Hi", ((MessageInfo) watch.conversations[0].messages.get(0)).text);
		// markAddressRead returns the conversation's index, or -1 for a number with no
		// conversation.
		assertEquals(-1, watch.markAddressRead("+4916"));
		assertEquals(0, watch.markAddressRead("+4915"));
		assertFalse(watch.conversations[0].unread);
	}

	@Test
	public void dismissCancelsOneOrAllAndLeavingAConversationTellsThePhone() {
		NotificationManager nm = (NotificationManager) app.getSystemService("notification");
		// There are two notifications: one under the hashCode id of +4915 and an unrelated one
		// with id 7.
		nm.notify("+4915".hashCode(), new Notification());
		nm.notify(7, new Notification());
		DataMap m = new DataMap();
		m.putString("num", "+4915");
		receive("/dismiss", m);
		assertEquals(1, shadowOf(nm).size());
		// With the number ENFORCED, /dismiss cancels every notification and not just one.
		m.putString("num", "ENFORCED");
		receive("/dismiss", m);
		assertEquals(0, shadowOf(nm).size());
		// A dismiss intent on the watch is passed on to the phone as a /dismiss message, at index
		// 1 after the initial /sync.
		watch.onStartCommand(new Intent().putExtra("dismiss", true).putExtra("num", "+4915"), 0, 1);
		assertEquals("+4915", sent(1, "/dismiss").getString("num"));
	}

	@Test
	public void customWordsAreAddedOnceRemovedAndToasted() {
		DataMap m = new DataMap();
		m.putString("word", "zzq");
		m.putBoolean("action", true);
		// action true adds the word and false removes it. Each outcome is reported through a
		// started service intent whose text extra MyService shows as a toast.
		receive("/customwords", m);
		assertEquals(app.getString(R.string.wordadded), shadowOf(app).getNextStartedService().getStringExtra("text"));
		// On a phone keypad z is 9 and q is 7, so the new word must appear under the key sequence
		// 997.
		assertTrue(Arrays.asList(WordDictionary.getInstance(app).lookup("en", "997", true)).contains("zzq"));
		// Adding the same word a second time fails and reports the invalid text instead.
		receive("/customwords", m);
		assertEquals(app.getString(R.string.invalid), shadowOf(app).getNextStartedService().getStringExtra("text"));
		m.putBoolean("action", false);
		receive("/customwords", m);
		watch.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		// The main looper is run before the toast's text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.wordremoved), ShadowToast.getTextOfLatestToast());
		assertFalse(Arrays.asList(WordDictionary.getInstance(app).lookup("en", "997", true)).contains("zzq"));
	}

	@Test
	public void otherPathsOpenBridgeActivity() {
		DataMap m = new DataMap();
		m.putString("sender", "Dee");
		// A path with no handler of its own opens BridgeActivity, with the path and the map's
		// fields passed as extras.
		receive("/whatsapp", m);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(BridgeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("/whatsapp", open.getStringExtra("path"));
		assertEquals("Dee", open.getStringExtra("sender"));
	}

	@Test
	public void contactsAndSettingsFromThePhoneAreKept() {
		DataMap contacts = new DataMap();
		contacts.putStringArray("names", new String[]{"Ann"});
		contacts.putStringArray("numbers", new String[]{"+4915"});
		// Contacts arrive as parallel names and numbers arrays that are matched by index.
		WearableStandIn.deliverDataItem("/contacts", contacts.toByteArray());
		assertEquals("+4915", watch.contacts.get(0).number);

		DataMap settings = new DataMap();
		settings.putString("kbrows", "abc\ndef");
		settings.putInt("kbtype", 4);
		settings.putBoolean("enablekb", true);
		settings.putString("enlangs", "en,de");
		settings.putStringArray("responses", new String[]{"Yes", "No"});
		WearableStandIn.deliverDataItem("/settings", settings.toByteArray());
		// Settings go into the prefs SharedPreferences file, while the quick responses are kept on
		// the service itself.
		SharedPreferences prefs = app.getSharedPreferences("prefs", 0);
		assertEquals(4, prefs.getInt("kbtype", 0));
		assertEquals("abc\ndef", prefs.getString("kbrows", ""));
		assertTrue(prefs.getBoolean("enablekb", false));
		assertEquals("en,de", prefs.getString("enlangs", ""));
		assertArrayEquals(new String[]{"Yes", "No"}, watch.responses);
	}
}
