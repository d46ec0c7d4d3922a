/*
 * Robolectric tests for NewMessageActivity: sending from its two fields, the on-screen pad typing
 * into whichever field has focus, and the request codes its fields and button start other
 * activities with, including how the returned results fill the fields. Each test resets
 * WearableStandIn and sets the static screen shape before start() writes preferences and builds
 * the activity. tearDown clears both again, so later tests do not inherit them.
 */
package com.melmevan.wearmessenger;

import static com.melmevan.wearmessenger.BridgeActivityTest.next;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;

import android.content.Intent;

import com.google.android.gms.wearable.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest {

	@Before
	public void setUp() {
		WearableStandIn.reset();
		ShapeWear.screenShape = ShapeWear.ScreenShape.MOTO_ROUND;
		BridgeActivityTest.bindableService();
	}

	@After
	public void tearDown() {
		WearableStandIn.reset();
		ShapeWear.screenShape = ShapeWear.ScreenShape.UNDETECTED;
	}

	/**
	 * The preferences are written before the build, so they are in place when setup() creates and
	 * resumes the activity.
	 */
	NewMessageActivity start(int kbtype, String rows) {
		BridgeActivityTest.prefs(kbtype, rows);
		return Robolectric.buildActivity(NewMessageActivity.class).setup().get();
	}

	@Test
	public void sendPutsBothFieldsAndNothingWhenOneIsEmpty() {
		NewMessageActivity a = start(0, "");
		a.firstField.setText("555");
		a.sendButton.performClick();
		// With only the number filled in, the click sends nothing.
		assertTrue(WearableStandIn.getSentMessages().isEmpty());
		a.secondField.setText("hello");
		a.sendButton.performClick();
		DataMap sent = BridgeActivityTest.sent("/send");
		assertEquals("555", sent.getString("num"));
		assertEquals("hello", sent.getString("text"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void focusSwitchesTheFieldAndThePadState() {
		NewMessageActivity a = start(5, "abc");
		assertEquals(13, a.flickPad.getPaddingBottom());
		// In the number field '#' types itself; after the focus moves, the same key adds nothing
		// to "H", so the pad's state follows the focused field.
		a.flickPad.pressKey('#');
		assertEquals("#", a.firstField.getText().toString());
		a.secondField.requestFocus();
		a.onKeyPressed('⇧');
		a.onKeyPressed('h');
		a.flickPad.pressKey('#');
		assertEquals("H", a.secondField.getText().toString());
		// A word delete in the first word keeps the text after the caret.
		a.secondField.setText("hi there");
		a.secondField.setSelection(2);
		a.deleteBackward();
		assertEquals(" there", a.secondField.getText().toString());
	}

	@Test
	public void requestCodesPerField() {
		NewMessageActivity a = start(6, "abc");
		a.firstField.performClick();
		assertEquals(2, next(a).requestCode);
		a.secondField.performClick();
		assertEquals(3, next(a).requestCode);
		a.secondField.performLongClick();
		assertEquals(1, next(a).requestCode);
		a.findViewById(R.id.button3).performClick();
		assertEquals(4, next(a).requestCode);
		// Code 0 with a speech result fills the number field, and the code-4 result lands before
		// the code-3 text, giving "!hi".
		a.onActivityResult(0, RESULT_OK, BridgeActivityTest.speech("555"));
		a.onActivityResult(3, RESULT_OK, new Intent().putExtra("result", "hi"));
		a.onActivityResult(4, RESULT_OK, new Intent().putExtra("result", "!"));
		assertEquals("555", a.firstField.getText().toString());
		assertEquals("!hi", a.secondField.getText().toString());
	}
}
