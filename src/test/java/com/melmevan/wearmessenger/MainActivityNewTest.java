/*
 * Tests MainActivityNew, the conversation pager, bound to a MyService whose conversations each
 * test sets. The pager shows an empty adapter until a newdata broadcast arrives, then one row per
 * conversation. The row is the y of the current item and the column its x, and the service's
 * selectedAddress follows the row in view. Replies typed on a conversation page go out as /send
 * messages to its address.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WearableStandIn;
import com.melmevan.wearmessenger.communication.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

	Application app = RuntimeEnvironment.getApplication();
	MyService service;

	@Before
	public void bind() {
		WearableStandIn.reset();
		service = Robolectric.buildService(MyService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class), service.onBind(null));
	}

	@After
	public void reset() {
		WearableStandIn.reset();
	}

	/**
	 * Builds one conversation per address, in the given order, named "Name " plus the address.
	 */
	static Conversation[] conversations(String... addresses) {
		Conversation[] out = new Conversation[addresses.length];
		for (int i = 0; i < out.length; i++)
			out[i] = new Conversation(addresses[i], "Name " + addresses[i]);
		return out;
	}

	static String page(MainActivityNew activity) {
		return ((TextView)activity.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void emptyUntilNewDataThenARowPerConversationKeepingTheOpenOneInView() {
		MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
		assertTrue(activity.pager.getAdapter() instanceof EmptyPagerAdapter);
		assertEquals("No conversations yet", page(activity));

		service.conversations = conversations("111", "222");
		app.sendBroadcast(new Intent("com.melmevan.wearmessenger.newdata"));
		// Idling runs the broadcast receiver, which swaps in the message adapter.
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(activity.pager.getAdapter() instanceof MessagePagerAdapter);
		assertEquals(2, activity.pager.getAdapter().getRowCount());
		assertEquals("Name 111", page(activity));
		assertEquals("111", service.selectedAddress);

		// Row 1, column 1 is the open conversation "222". After the reorder it moves to row 0, so
		// the pager follows it to (1, 0), keeping the column. Its unread flag is cleared because
		// it is the one in view.
		activity.pager.setCurrentItem(1, 1, false);
		service.conversations = conversations("222", "111");
		service.conversations[0].unread = true;
		app.sendBroadcast(new Intent("com.melmevan.wearmessenger.newdata"));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(new Point(1, 0), activity.pager.getCurrentItem());
		assertFalse(service.conversations[0].unread);
	}

	@Test
	public void restoreStatusOpensTheSelectedConversation() {
		service.conversations = conversations("111", "222", "333");
		// Selecting "333" before the screen starts makes it open on row 2.
		service.selectConversation("333", true);
		MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
		assertEquals(2, activity.pager.getCurrentItem().y);
		assertEquals("Name 333", page(activity));
	}

	@Test
	public void replyOnColumnTwoOfARowGoesOutAsSend() {
		service.conversations = conversations("111", "222");
		service.conversationsStatus = 1;
		MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
		// setCurrentItem takes the row, then the column, so this opens "222" on column 2, which
		// pageIndex reports.
		activity.pager.setCurrentItem(1, 2, false);
		assertEquals(2, activity.pageIndex);
		assertEquals("222", service.selectedAddress);

		TextView reply = activity.findViewById(R.id.reply);
		reply.setText("on my way");
		// Clearing lets the assert count only the reply's message.
		WearableStandIn.clearSentMessages();
		// The send IME action on the reply field, not a button, triggers the reply.
		reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals(1, WearableStandIn.getSentMessages().size());
		WearableStandIn.SentMessage sent = WearableStandIn.getSentMessages().get(0);
		assertEquals("/send", sent.path());
		DataMap map = DataMap.fromByteArray(sent.data());
		assertEquals("222", map.getString("num"));
		assertEquals("on my way", map.getString("text"));
	}
}
