/*
 * Drives BridgeActivity, the reply screen, against a bound MyService with a connected API client
 * and a wearable layer whose sent messages can be read back. ShapeWear keeps the screen shape in
 * static fields, so each test sets it first and restores it afterwards. The cases cover where
 * replies go, the confirmation shown, the input layout picked from the saved keyboard settings and
 * the shape, the buttons' request codes and their results, and the typing rules.
 */
package com.melmevan.wearmessenger;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeActivityTest {

	// The screens bind to it; its client is connected
	static MyService bindableService() {
		MyService service = Robolectric.buildService(MyService.class).create().get();
		service.apiClient = new GoogleApiClient.Builder(service).addApi(Wearable.API).build();
		service.apiClient.connect();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MyService.class), service.onBind(null));
		return service;
	}

	/**
	 * Checks that the first recorded message went to path and returns its payload; only index 0 is
	 * read, so the record must be reset before each test sends.
	 */
	static DataMap sent(String path) {
		assertEquals(path, WearableStandIn.getSentMessages().get(0).path());
		return DataMap.fromByteArray(WearableStandIn.getSentMessages().get(0).data());
	}

	static IntentForResult next(Activity a) {
		return shadowOf(a).getNextStartedActivityForResult();
	}

	static Intent speech(String text) {
		return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(text)));
	}

	MyService service;

	@Before
	public void setUp() {
		WearableStandIn.reset();
		ShapeWear.screenShape = ShapeWear.ScreenShape.RECTANGLE;
		service = bindableService();
	}

	@After
	public void tearDown() {
		WearableStandIn.reset();
		ShapeWear.screenShape = ShapeWear.ScreenShape.UNDETECTED;
		ShapeWear.screenShapeListener = null;
	}

	BridgeActivity start(Intent intent) {
		return Robolectric.buildActivity(BridgeActivity.class, intent).setup().get();
	}

	int animation(Activity a) {
		return shadowOf(a).getNextStartedActivity().getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0);
	}

	/**
	 * Turns the keyboard on and commits kbtype and kbrows to the "prefs" file, so the next
	 * activity started reads them at once.
	 */
	static void prefs(int kbtype, String rows) {
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit()
				.putBoolean("enablekb", true).putInt("kbtype", kbtype).putString("kbrows", rows).commit();
	}

	@Test
	public void replyGoesToTheForwardedPathThenCloses() {
		BridgeActivity a = start(new Intent().putExtra("path", "/whatsapp").putExtra("id", "42"));
		a.input.setText("hi");
		a.findViewById(R.id.button).performClick();
		DataMap sent = sent("/whatsapp");
		assertEquals("42", sent.getString("id"));
		assertEquals("hi", sent.getString("text"));
		assertEquals(ConfirmationActivity.SUCCESS_ANIMATION, animation(a));
		// Once the confirmation has been started, resuming the activity closes it.
		a.onResume();
		assertTrue(a.isFinishing());
	}

	@Test
	public void newSmsGoesAsSendAndNotConnectedShowsFailure() {
		BridgeActivity a = start(new Intent().putExtra("fromMain", true).putExtra("num", "555"));
		// A long click on an empty input sends nothing and starts no confirmation; with text, it
		// sends to /send carrying the "num" extra.
		a.input.performLongClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		a.input.setText("yo");
		a.input.performLongClick();
		DataMap sent = sent("/send");
		assertEquals("555", sent.getString("num"));
		assertEquals("yo", sent.getString("text"));
		animation(a);
		// With no connected node, the same send shows the failure animation instead.
		WearableStandIn.setConnectedNodes();
		a.input.performLongClick();
		assertEquals(ConfirmationActivity.FAILURE_ANIMATION, animation(a));
	}

	@Test
	@Config(qualifiers = "w320dp-h320dp-round-watch")
	public void roundScreenKeepsTextPadAndSendInsideTheCircleAndTapsReachTheKeys() {
		ShapeWear.screenShape = ShapeWear.ScreenShape.ROUND;
		prefs(4, "");
		BridgeActivity a = start(null);
		int[] at = new int[2];
		for (View v : new View[]{a.input, a.t9Pad, a.findViewById(R.id.button)}) {
			v.getLocationInWindow(at);
			// Each corner of the input, the pad and the send button must lie within 160 px of
			// (160, 160), the centre of the 320 by 320 round window.
			for (int[] c : new int[][]{{0, 0}, {1, 0}, {0, 1}, {1, 1}})
				assertTrue(Math.hypot(at[0] + c[0] * v.getWidth() - 160, at[1] + c[1] * v.getHeight() - 160) <= 160);
		}
		// A tap on the pad's "0" key, in the window's coordinates, types a space.
		RectF zero = a.t9Pad.keyRects[4];
		a.t9Pad.getLocationInWindow(at);
		// The touch goes through the activity at the key's centre offset by the pad's window
		// position, so window coordinates must reach the pad's own keys.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + zero.centerX(), at[1] + zero.centerY(), 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + zero.centerX(), at[1] + zero.centerY(), 0));
		assertEquals(" ", a.input.getText().toString());
	}

	@Test
	public void layoutFollowsKbtypeAndShape() {
		prefs(0, "abc");
		// kbtype 0 gives a KbdView2, 3 a FlickKey, 4 the T9 pad and 5 a FlickPad.
		assertTrue(start(null).findViewById(R.id.kb) instanceof KbdView2);
		prefs(3, "");
		assertTrue(start(null).findViewById(R.id.flick) instanceof FlickKey);
		prefs(4, "");
		assertTrue(start(null).t9Pad != null);
		prefs(5, "");
		assertTrue(start(null).findViewById(R.id.pad) instanceof FlickPad);
		prefs(1, "abc");
		BridgeActivity a = start(null);
		// With kbtype 1, a tap on the input opens a keyboard screen for request code 2 and passes
		// it the saved rows.
		a.input.performClick();
		IntentForResult kbd = next(a);
		assertEquals(2, kbd.requestCode);
		assertEquals("abc", kbd.intent.getStringExtra("kbrows"));
		// An undetected shape builds the input 200 ms later
		ShapeWear.screenShape = ShapeWear.ScreenShape.UNDETECTED;
		a = Robolectric.buildActivity(BridgeActivity.class).create().get();
		assertNull(a.input);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotNull(a.input);
	}

	@Test
	public void requestCodesOfButtonsAndResults() {
		service.responses = new String[]{"On my way"};
		BridgeActivity a = start(new Intent().putExtra("path", "/telegram"));
		a.findViewById(R.id.button2).performClick();
		// button2 asks for speech with code 0; button3 asks with code 3 on a tap and code 1 on a
		// long click.
		assertEquals(0, next(a).requestCode);
		a.findViewById(R.id.button3).performClick();
		assertEquals(3, next(a).requestCode);
		a.findViewById(R.id.button3).performLongClick();
		assertEquals(1, next(a).requestCode);
		a.onActivityResult(0, RESULT_OK, speech("hello"));
		a.onActivityResult(3, RESULT_OK, new Intent().putExtra("result", "!"));
		// The speech text "hello" and the code-3 result "!" both go into the input, giving
		// "hello!".
		assertEquals("hello!", a.input.getText().toString());
		a.onActivityResult(1, RESULT_OK, new Intent().putExtra("result", "On my way"));
		// The chosen response "On my way" leaves the caret at 9, its length.
		assertEquals(9, a.input.getSelectionStart());
		a.onActivityResult(5, RESULT_OK, new Intent().putExtra("OutcomeText", "abcd").putExtra("SelStart", 1).putExtra("SelEnd", 3));
		assertEquals(3, a.input.getSelectionEnd());
		a.onActivityResult(4, RESULT_OK, new Intent().putExtra("editTextString", "ok").putExtra("sendMsg", true));
		assertEquals("ok", sent("/telegram").getString("text"));
	}

	@Test
	public void doubleSpaceShiftAndDeleteWord() {
		BridgeActivity a = start(null);
		// ⇧ capitalises the next letter and ␣ types a space. A second space right after a word
		// turns into ". ", so "⇧hi␣␣x␣" gives "Hi. x ". A space added at 4, after ". ", stays a
		// plain space.
		for (char c : "⇧hi␣␣x␣".toCharArray()) a.onKeyPressed(c);
		a.input.setSelection(4);
		a.onKeyPressed('␣');
		assertEquals("Hi.  x ", a.input.getText().toString());
		a.input.setText("ab cd  ");
		a.input.setSelection(7);
		// Deleting backward from 7 removes the trailing spaces and the word "cd" in one step; the
		// next step removes "ab ".
		a.deleteBackward();
		assertEquals("ab ", a.input.getText().toString());
		a.deleteBackward();
		assertEquals("", a.input.getText().toString());
	}
}
