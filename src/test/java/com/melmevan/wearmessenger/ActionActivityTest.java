/*
 * Checks the contact screen. It binds to a MyService created in the test and opens with the
 * Contact from the "contact" extra, whose name it shows as the header. It offers two items: one
 * starts BridgeActivity to write to the contact's number, and one reopens the main list on that
 * contact's conversation.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevan.wearmessenger.communication.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {

	@Test
	public void itemsOpenTextEntryOrRestoreTheContactsConversation() {
		Application app = RuntimeEnvironment.getApplication();
		MyService service = Robolectric.buildService(MyService.class).create().get();
		// Hands bindService the created service's binder, so the activity works on the same
		// instance the asserts read.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class), service.onBind(null));
		Intent intent = new Intent(app, ActionActivity.class).putExtra("contact", new Contact("Ann", "222"));
		ActionActivity activity = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
		assertEquals("Ann", ((TextView)activity.findViewById(R.id.header)).getText().toString());
		ViewGroup items = (ViewGroup)((ViewGroup)activity.findViewById(R.id.responses)).getChildAt(0);
		assertEquals(2, items.getChildCount());

		items.getChildAt(0).performClick();
		Intent write = shadowOf(activity).getNextStartedActivity();
		assertEquals(BridgeActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("222", write.getStringExtra("num"));
		assertTrue(write.getBooleanExtra("fromMain", false));

		items.getChildAt(1).performClick();
		// Runs the queued main-thread work so that the second item's started activity and the
		// service's selected address and status are in place before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("222", service.selectedAddress);
		assertEquals(2, service.conversationsStatus);
	}
}
