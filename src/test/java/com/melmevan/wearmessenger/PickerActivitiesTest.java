/*
 * Robolectric tests for EmojiActivity and RespActivity. Each binds MyService, finds the
 * conversation for the "num" extra, shows its picture as the window background, and finishes with
 * the tapped item as the "result" extra. bindService() gives the activities a real MyService
 * holding one conversation, so the background can be checked by identity against the drawable it
 * returns.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevan.wearmessenger.communication.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PickerActivitiesTest {

	/** Binds MyService holding one conversation with "555" and a picture, which it returns. */
	BitmapDrawable bindService() {
		Application app = RuntimeEnvironment.getApplication();
		MyService service = Robolectric.buildService(MyService.class).create().get();
		Conversation conv = new Conversation("555", "Ann");
		conv.avatar = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		service.conversations = new Conversation[]{conv};
		// Registers the service's binder for this intent, so the activities' bindService calls
		// connect to this instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MyService.class),
				new ComponentName(app, MyService.class), service.onBind(null));
		return conv.avatar;
	}

	String result(Activity a) {
		assertTrue(a.isFinishing());
		// Reads the "result" extra from the intent the activity set before finishing.
		return shadowOf(a).getResultIntent().getStringExtra("result");
	}

	@Test
	public void emojiTapReturnsItWithTheContactPicture() {
		BitmapDrawable picture = bindService();
		ActivityController<EmojiActivity> c = Robolectric.buildActivity(EmojiActivity.class, new Intent().putExtra("num", "555")).setup();
		EmojiActivity a = c.get();
		// Idling lets the service connection and the background it sets run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(picture, a.getWindow().getDecorView().getBackground());
		EmojiList grid = a.findViewById(R.id.emojilist);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals(EmojiGridAdapter.emojis[3], result(a));
		c.destroy();
		// Destroying the activity leaves no bound connection, so it unbinds on the way down.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void responseTapReturnsItWithTheContactPicture() {
		BitmapDrawable picture = bindService();
		RespActivity a = Robolectric.buildActivity(RespActivity.class, new Intent().putExtra("num", "555")
				.putExtra("responses", new String[]{"Yes", "Later"})).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(picture, a.getWindow().getDecorView().getBackground());
		WearableListView list = a.findViewById(R.id.responses);
		// The second view inside the list's first child shows the second response, "Later".
		View item = ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		assertEquals("Later", ((TextView) item.findViewById(R.id.name)).getText().toString());
		item.performClick();
		assertEquals("Later", result(a));
	}
}
