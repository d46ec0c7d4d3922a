/*
 * Tests MainActivity, the settings screen, by tapping preference rows, picking dialog items and
 * calling change listeners directly, then reading the latest dialog and the activities or services
 * started. Each look idles the main looper first, so posted work such as showing a dialog has run.
 * The cases cover the one-time welcome and the preferences changed at start, how the keyboard type
 * enables dependants and shows notes, and the four-language limit. They also cover the SIM list,
 * the ringtone and debug screens, and custom words sent to MyService.
 */
package com.melmevan.wearmessenger;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity;

	void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	Preference pref(String key) {
		return activity.findPreference(key);
	}

	/** Taps the preference's row as the user does; returns the latest dialog. */
	AlertDialog click(String key) {
		// Matches the row by identity, since the root adapter holds the Preference objects, and
		// clicks the list at that position; rows of other keys are skipped.
		ListAdapter rows = activity.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == pref(key)) activity.getListView().performItemClick(null, i, i);
		}
		return latest();
	}

	AlertDialog latest() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	String message() {
		return shadowOf(latest()).getMessage().toString();
	}

	/**
	 * Clicks a button of the latest dialog and returns the data string of the activity it started,
	 * such as a store link.
	 */
	String press(int button) {
		latest().getButton(button).performClick();
		latest();
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void opensWithTheWelcomeOnceAndTheXposedReason() {
		start();
		// The first start shows the welcome message, whose positive button opens a store page.
		assertEquals(activity.getString(R.string.welcome_content), message());
		assertEquals("market://details?id=com.melmevan.quickforwear", press(BUTTON_POSITIVE));
		assertNull(pref("fixerror"));
		assertFalse(pref("markasread").isEnabled());
		assertEquals(activity.getString(R.string.notcompatible), pref("markasread").getSummary());
		assertEquals(activity.getString(R.string.disabled), pref("dismissvoice").getTitle());
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, pref("dismissvoice").getIntent().getAction());
		// Clearing the dialog record lets the null check below see only dialogs from the second
		// start, which shows no welcome.
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void kbtypeDialogShowsIconsAndSetsNotesKeypadAndDependants() {
		start();
		assertFalse(pref("keypad").isEnabled());
		AlertDialog dialog = click("kbtype");
		ListView list = dialog.getListView();
		// There are nine keyboard types; row 0 shows an image and is checked, because type 0 is
		// the current value.
		assertEquals(9, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
		CheckedTextView check = row.findViewById(R.id.check);
		assertTrue(check.isChecked());
		assertEquals(row.getContext().getString(R.string.kbtype_0), check.getText().toString());
		// Type 4 enables "keypad" and disables "kbrows"; type 1 does the reverse.
		shadowOf(dialog).clickOnItem(4);
		latest();
		assertEquals("4", ((ListPreference) pref("kbtype")).getValue());
		assertTrue(pref("keypad").isEnabled());
		assertFalse(pref("kbrows").isEnabled());
		click("kbtype");
		shadowOf(latest()).clickOnItem(1);
		latest();
		assertFalse(pref("keypad").isEnabled());
		assertTrue(pref("kbrows").isEnabled());

		Preference kb = pref("kbtype");
		// Calling the listener directly shows the note for type 6. Types 7 and 8 each show a
		// dialog whose negative button opens a store page.
		kb.getOnPreferenceChangeListener().onPreferenceChange(kb, "6");
		assertEquals(activity.getString(R.string.minuumnote_content), message());
		kb.getOnPreferenceChangeListener().onPreferenceChange(kb, "7");
		assertEquals("market://details?id=com.flickey.FlickKeyWearApp", press(BUTTON_NEGATIVE));
		kb.getOnPreferenceChangeListener().onPreferenceChange(kb, "8");
		assertEquals("market://details?id=net.infiniti.touchone.touchone", press(BUTTON_NEGATIVE));
	}

	@Test
	public void languagesAreLimitedToFourAndOthersNeedThePack() {
		start();
		Preference p = pref("enlangs");
		Preference.OnPreferenceChangeListener l = p.getOnPreferenceChangeListener();
		// Five languages are refused with the maxlangs message.
		assertFalse(l.onPreferenceChange(p, new HashSet<>(List.of("it", "en", "fr", "de", "iw"))));
		assertEquals(activity.getString(R.string.maxlangs), message());
		// The set is accepted, but "iw" brings a dialog whose negative button opens the language
		// pack's store page; the four languages tried next bring no dialog.
		assertTrue(l.onPreferenceChange(p, new HashSet<>(List.of("en", "iw"))));
		assertEquals("market://details?id=com.melmevan.wearmessengerlanguagepack", press(BUTTON_NEGATIVE));
		ShadowAlertDialog.reset();
		assertTrue(l.onPreferenceChange(p, new HashSet<>(List.of("it", "en", "fr", "de"))));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void simListsActiveSubscriptionsAfterTheDefault() {
		start();
		// With no active subscription, only the default "-1" is offered.
		assertArrayEquals(new CharSequence[]{"-1"}, ((ListPreference) pref("sim")).getEntryValues());
		shadowOf(activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
				SubscriptionInfoBuilder.newBuilder().setId(3).setDisplayName("Work").setCarrierName("Net").buildSubscriptionInfo());
		// The value is saved under "sim" in the "general" file; after a restart, the subscription
		// is listed second as "name (carrier)" and is selected.
		activity.getSharedPreferences("general", 0).edit().putString("sim", "3").commit();
		start();
		ListPreference sim = (ListPreference) pref("sim");
		assertEquals("Work (Net)", sim.getEntries()[1].toString());
		assertEquals("3", sim.getValue());
	}

	@Test
	public void ringtoneAndDebugOpenTheirScreens() {
		start();
		// Starting the screen starts MyService; later asserts read the service starts made after
		// this one.
		assertEquals(MyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		click("ringtone");
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri uri = Uri.parse("content://media/internal/audio/media/1");
		// The picked ringtone is forwarded to MyService with sendringtone and its uri.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
		Intent sent = shadowOf(activity).getNextStartedService();
		assertTrue(sent.getBooleanExtra("sendringtone", false));
		assertEquals(uri, sent.getParcelableExtra("uri"));
		click("debug");
		assertEquals(DebugActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void customWordsGoToTheServiceAndTheFieldEmpties() {
		start();
		// Consumes the MyService start made at startup, so each loop reads its own word's start.
		shadowOf(activity).getNextStartedService();
		for (String key : new String[]{"addword", "removeword"}) {
			click(key);
			((EditTextPreference) pref(key)).getEditText().setText("ciao");
			latest().getButton(BUTTON_POSITIVE).performClick();
			latest();
			Intent sent = shadowOf(activity).getNextStartedService();
			assertEquals("ciao", sent.getStringExtra("word"));
			// The default is the opposite of the expected value, so a missing "action" extra
			// fails; the expected value is true for addword and false for removeword.
			assertEquals(key.equals("addword"), sent.getBooleanExtra("action", !key.equals("addword")));
			// After the word is sent, the field is emptied.
			assertEquals("", ((EditTextPreference) pref(key)).getText());
		}
	}
}
