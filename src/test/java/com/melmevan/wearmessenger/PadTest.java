/*
 * Robolectric tests for FlickPad and T9Pad, laid out at 280 by 280 px and driven by synthesized
 * touch events. layOut stores the language list and manual mode, loads the word lists, and hooks a
 * listener that appends to the shared text buffer, so each assertion sees everything typed so far
 * in the test. keys() turns a string of key labels into gestures: left-column keys and every T9Pad
 * key are tapped at their rect's centre, and FlickPad's grid keys are flicked from its centre
 * using FLICKS and MOVES.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PadTest {

	// Flicks from the grid's centre (175, 140) of a 280 px pad, by digit; "5" is a tap.
	static final String FLICKS = "5 0 2 3 4 6 7 8 9";
	/**
	 * MOVES row i belongs to the digit at index 2i of FLICKS, which is why keys() divides by two:
	 * '3' sits at index 6, giving row 3, a flick of (60, -60), to the right and up, since y grows
	 * downward.
	 */
	static final int[][] MOVES = {{0, 0}, {-60, -60}, {0, -60}, {60, -60}, {-60, 0}, {60, 0}, {-60, 60}, {0, 60}, {60, 60}};

	StringBuilder text = new StringBuilder();
	FlickPad pad;

	FlickPad layOut(FlickPad p, String langs, boolean manual) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("prefs", 0).edit().putString("enlangs", langs).putBoolean("manualmode", manual).commit();
		// The lists are loaded before the pad is measured, so words can be looked up at once; the
		// last test shows the pad when this step is left out.
		for (String lang : langs.split(","))
			WordDictionary.getInstance(app).load(lang);
		pad = p;
		pad.setActionInterface(new TextActionListener() {
			public void insertText(String t) { text.append(t); }
			public void deleteChars(int n) { text.setLength(text.length() - n); }
			// A backward delete that reaches the listener shows as '<' instead of removing text,
			// so tests can tell it apart from the pad's own deleteChars.
			public void deleteBackward() { text.append('<'); }
		});
		pad.measure(View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY));
		pad.layout(0, 0, 280, 280);
		return pad;
	}

	FlickPad flickPad(String langs) {
		return layOut(new FlickPad(RuntimeEnvironment.getApplication()), langs, false);
	}

	void touch(float x, float y, float ux, float uy) {
		pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ux, uy, 0));
	}

	/** Taps the left column (and every T9Pad key) on its rect, flicks FlickPad's grid. */
	String keys(String digits) {
		for (char c : digits.toCharArray()) {
			// The joined labels give the key index only while every digit label is one character
			// long.
			int key = String.join("", pad.digitLabels).indexOf(c);
			RectF r = pad.keyRects[key];
			if (key < 4 || pad instanceof T9Pad) {
				touch(r.centerX(), r.centerY(), r.centerX(), r.centerY());
			} else {
				int[] m = MOVES[FLICKS.indexOf(c) / 2];
				touch(175, 140, 175 + m[0], 140 + m[1]);
			}
		}
		return text.toString();
	}

	@Test
	public void flickPadTypesThroughItsModes() {
		flickPad("en,de");
		// Capitalized predictive: "46" is "in" (then "go"), "*" cycles, "0" spaces and lowers.
		assertEquals("In", keys("46"));
		assertEquals("Go", keys("*"));
		assertEquals("Go the", keys("0843"));
		assertEquals("Go the'", keys("1*"));
		// Multitap, numeric, then the left column: DEL, a long press and the language switch.
		assertEquals("Go the'a", keys("##2"));
		// Each '#' moves the mode on: after "##" key 2 gives 'a', one more gives 'A', one more
		// gives digits, and label 2 then reads "123".
		assertEquals("Go the'aA5", keys("#2#5"));
		assertEquals("123", pad.keyLabels[2]);
		// This delete removes the '5' through deleteChars, so no '<' is added.
		keys("←");
		assertEquals("Go the'aA", text.toString());
		pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 35, 105, 0));
		// Moving the recorded touch time back 500 ms makes the release count as a long press
		// without sleeping; the key at (35, 105) then gives "1".
		pad.touchTime -= 500;
		pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 35, 105, 0));
		assertEquals("Go the'aA1", text.toString());
		// Swiping up the left column from its bottom key switches to the next language, shows its
		// name, and stores it under "enlang".
		touch(35, 245, 35, 35);
		assertEquals("Deutsch", ShadowToast.getTextOfLatestToast());
		assertEquals("de", RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).getString("enlang", ""));
	}

	@Test
	public void predictiveBackspaceRestoresTheListOfTheKeyBefore() {
		flickPad("en");
		assertEquals("In.the", keys("461843"));
		// "1" starts a new history, so "84" restores "the", not the "46" before the symbol.
		assertEquals("In.the", keys("←←"));
		// The third delete no longer stays inside the pad and reaches the listener as '<'.
		assertEquals("In.the<", keys("←"));
		// A release far above the top is on the top row.
		touch(35, 35, 35, -100);
		assertEquals("In.the<<", text.toString());
		// With no word list, "hi" comes from the phone after the first "4": shortening restores nothing.
		layOut(new FlickPad(RuntimeEnvironment.getApplication()), "xx", false);
		keys("4");
		pad.wordDictionary.addCustomWord("hi");
		assertEquals("In.the<<Hi", keys("4"));
		assertEquals("In.the<<", keys("←"));
		// The custom word is removed again, so later tests do not find it.
		pad.wordDictionary.removeCustomWord("hi");
	}

	@Test
	public void multitapCyclesAndWrapsAndCapitalizesTheFirstLetter() {
		layOut(new FlickPad(RuntimeEnvironment.getApplication()), "en", true);
		assertEquals("Mm", pad.keyLabels[2]);
		assertEquals("P", keys("77777"));
		assertEquals("Pp", keys("077777"));
		// A '0' after a pending letter only commits it, and a '0' with nothing pending types a
		// space, so "0700" adds "p" and one space.
		assertEquals("Ppp ", keys("0700"));
		keys("66");
		pad.layout(0, 0, 280, 279); // the field grew a line
		// The 'o' still pending from "66" survives the relayout: "0" commits it and "55" gives
		// 'k'.
		assertEquals("Ppp ok", keys("6055"));
	}

	@Test
	public void hebrewLabelsLettersAndWords() {
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putString("enlang", "iw").commit();
		flickPad(String.join(",", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.lang_values)));
		assertEquals("דהו", pad.keyLabels[7]);
		assertEquals("סעףפ", pad.keyLabels[12]);
		assertEquals("שלום", keys("7524"));
		assertEquals("שלום ד", keys("0##2"));
		// The '2' from "0##2" is still pending, so "22" steps on from ד through ה to ו, replacing
		// the letter in place.
		assertEquals("שלום ו", keys("22"));
		touch(35, 245, 35, 35);
		assertEquals("ABC", pad.keyLabels[7]);
		// Each language the phone offers has its name on the pad.
		for (int i = 0; i < 4; i++) touch(35, 245, 35, 35);
		assertEquals("עברית", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void t9PadTapsItsKeysWithTheSameModes() {
		layOut(new T9Pad(RuntimeEnvironment.getApplication()), "en", false);
		assertEquals("In", keys("46"));
		keys("#");
		// A tap that drifts into the next key still types the key it started on.
		RectF r = pad.keyRects[11];
		touch(r.centerX(), r.centerY(), r.centerX() - 70, r.centerY());
		assertEquals("Inm", text.toString());
		pad.setDisabled(true);
		// While disabled, the taps insert "#" and "2" as they are, without the mode change the '#'
		// made above.
		assertEquals("Inm#2", keys("#2"));
	}

	@Test
	public void loadingDialogStaysUntilTheWordListsAreLoaded() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getSharedPreferences("prefs", 0).edit().putString("enlangs", "fr,it").commit();
		FlickPad p = new FlickPad(activity);
		p.measure(View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY));
		p.layout(0, 0, 280, 280);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		// Polls for up to 500 × 20 ms, idling the main looper each time so that work posted there,
		// such as dismissing the dialog, can run.
		for (int i = 0; i < 500 && dialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
		assertFalse(p.wordDictionary.needsLoad("it"));
		assertEquals("ciao", p.wordDictionary.lookup("it", "2426", false)[0]);
	}
}
