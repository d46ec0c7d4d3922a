/*
 * Tests ConvActivity, the conversation screen opened with a "num" extra. It runs against a bound
 * MyService that holds two conversations, the second of which, "555", has two messages. The tests
 * check the list, the default picture, sending to /send and refreshing on the newdata broadcast.
 * They also check the dismiss request sent to the service when the screen is destroyed, and how
 * voice, keyboard and response results fill the input.
 */
package com.melmevan.wearmessenger;

import static com.melmevan.wearmessenger.BridgeActivityTest.next;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.melmevan.wearmessenger.communication.Conversation;
import com.google.android.gms.wearable.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConvActivityTest {

	MyService service;
	Conversation conv = new Conversation("555", "Ann");

	@Before
	public void setUp() {
		WearableStandIn.reset();
		ShapeWear.screenShape = ShapeWear.ScreenShape.ROUND;
		service = BridgeActivityTest.bindableService();
		// The "555" conversation is second, so the screen must find it by number rather than take
		// the first.
		service.conversations = new Conversation[]{new Conversation("777", "Bo"), conv};
		add("hi", 1);
		add("hello", 2);
	}

	@After
	public void tearDown() {
		WearableStandIn.reset();
		ShapeWear.screenShape = ShapeWear.ScreenShape.UNDETECTED;
	}

	/**
	 * Appends a message of the given type straight to the shared Conversation; an open screen
	 * shows it only after the next refresh.
	 */
	void add(String text, int type) {
		MessageInfo m = new MessageInfo(service);
		m.text = text;
		m.type = type;
		conv.messages.add(m);
	}

	ActivityController<ConvActivity> start() {
		return Robolectric.buildActivity(ConvActivity.class, new Intent().putExtra("num", "555")).setup();
	}

	@Test
	public void showsTheConversationAndSendsTheReply() {
		ConvActivity a = start().get();
		ListView list = a.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// The first message, of type 1, is laid out with left padding.
		assertTrue(((MessageItem) list.getAdapter().getItem(0)).itemView.getPaddingLeft() > 0);
		assertEquals(R.drawable.ic_contact_picture, shadowOf(((ImageView) a.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
		a.messageInput.setText("ok");
		a.findViewById(R.id.button).performClick();
		DataMap sent = BridgeActivityTest.sent("/send");
		assertEquals("555", sent.getString("num"));
		assertEquals("ok", sent.getString("text"));
	}

	@Test
	public void newDataRefreshesAndLeavingDismisses() {
		ActivityController<ConvActivity> c = start();
		add("more", 1);
		// Idling the main looper delivers the broadcast, after which the list shows the message
		// added since start.
		c.get().sendBroadcast(new Intent("com.melmevan.wearmessenger.newdata"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, ((ListView) c.get().findViewById(R.id.list)).getAdapter().getCount());
		// Clearing first leaves only the service start that destroying the screen makes.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		c.destroy();
		Intent dismiss = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertTrue(dismiss.getBooleanExtra("dismiss", false));
		assertEquals("555", dismiss.getStringExtra("num"));
	}

	@Test
	public void voiceKeyboardAndResponsesFillTheInput() {
		service.responses = new String[]{"Yes"};
		// kbtype 0 makes a tap on the input open KbdActivity.
		BridgeActivityTest.prefs(0, "abc");
		ConvActivity a = start().get();
		a.findViewById(R.id.voice).performClick();
		assertEquals(0, next(a).requestCode);
		a.messageInput.performClick();
		assertEquals(KbdActivity.class.getName(), next(a).intent.getComponent().getClassName());
		a.findViewById(R.id.button).performLongClick();
		assertEquals(1, next(a).requestCode);
		// A response fills the empty input, and a later speech result replaces it: "Yes", then
		// "No".
		a.onActivityResult(1, RESULT_OK, new Intent().putExtra("result", "Yes"));
		assertEquals("Yes", a.messageInput.getText().toString());
		a.onActivityResult(0, RESULT_OK, BridgeActivityTest.speech("No"));
		assertEquals("No", a.messageInput.getText().toString());
	}
}
