/*
 * Settings screen backed by the "general" shared preferences; opening it also starts MyService.
 * onCreate shows or removes the hook-framework items based on a resource flag and a stack check,
 * and shows the dismissal listener's state, which onResume refreshes. It also shows a one-time
 * welcome dialog, enables keypad options only for keyboard types "4" and "5", fills the SIM list
 * from active subscriptions, and wires click and change listeners. A ringtone picked under request
 * code 0 is passed to MyService in onActivityResult.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.List;

public class MainActivity extends PreferenceActivity {

    /**
     * Kept as a field so onResume can update its title after the listener service has started or
     * stopped.
     */
    Preference dismissVoicePref;

    /**
     * startActivity throws ActivityNotFoundException when no installed app handles market URIs.
     */
    public static void openMarketPage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        context.startActivity(intent);
    }

    /**
     * If the bottom frame of the current stack is the hooking framework's bridge class, that
     * framework launched this process. On API 21 and later the last element is checked, and on
     * older releases the second to last.
     */
    private boolean isHookedByXposed() {
        StackTraceElement[] el = Thread.currentThread().getStackTrace();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            return el[el.length-1].getClassName().equals("de.robv.android.xposed.XposedBridge");
        }
        return el[el.length-2].getClassName().equals("de.robv.android.xposed.XposedBridge");
    }

    private boolean isDismissionRunning() {
        // Reads the static flag that DismissionService sets in onCreate and clears in onDestroy.
        return DismissionService.running;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the ringtone picker, is handled; a cancelled pick sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The picked URI, which is null when the silent entry is chosen, is passed
                    // unchanged to MyService with the sendringtone flag.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    Intent i = new Intent(this, MyService.class);
                    i.putExtra("sendringtone", true);
                    i.putExtra("uri", uri);
                    startService(i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startService(new Intent(this, MyService.class));

        PreferenceManager prefMgr = getPreferenceManager();
        // Must be set before getSharedPreferences and addPreferencesFromResource, so this screen
        // reads and writes the same "general" file that SMSReceiver reads.
        prefMgr.setSharedPreferencesName("general");
        SharedPreferences pref = prefMgr.getSharedPreferences();
        addPreferencesFromResource(R.xml.mainpref);

        final Preference fixError = findPreference("fixerror");
        // There are three cases. If the module is enabled, the fix-error entry shows OK. If the
        // framework is present but the module is off, the entry becomes clickable and mark-as-read
        // is disabled. With no framework, the entry is removed and mark-as-read is disabled only
        // on API 19 and later.
        if (!Utils.isXposedEnabled(this)) {
            // Xposed module not enabled, disable Xposed and "mark as read" options
            PreferenceCategory gen = (PreferenceCategory)findPreference("gen");
            Preference markAsRead = findPreference("markasread");
            if (isHookedByXposed()) {
                // Xposed framework is present
                fixError.setSummary(R.string.xposednotok);
                fixError.setEnabled(true);
                fixError.setOnPreferenceClickListener(new OpenWearMessengerXListener(this));
                markAsRead.setEnabled(false);
                markAsRead.setSummary(R.string.requiresxposed);
            } else {
                gen.removePreference(fixError);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    markAsRead.setEnabled(false);
                    markAsRead.setSummary(R.string.notcompatible);
                }
            }
        } else {
            fixError.setSummary(R.string.xposedok);
        }

        dismissVoicePref = findPreference("dismissvoice");
        dismissVoicePref.setTitle(isDismissionRunning() ? R.string.enabled : R.string.disabled);

        // first use?
        if (!pref.getBoolean("dialogshowed2", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.welcome_title);
            builder.setMessage(R.string.welcome_content);
            builder.setNegativeButton(R.string.welcome_negative, null);
            builder.setPositiveButton(R.string.welcome_positive, new OpenQuickForWearListener(this));
            builder.show();
            pref.edit().putBoolean("dialogshowed2", true).apply();
        }

        final Preference keypadOpts = findPreference("keypad");
        findPreference("kbtype").setOnPreferenceChangeListener(new NoteDialogPreferenceListener(this, keypadOpts));
        // The initial enabled state comes from the stored value; the default "0" leaves keypad
        // options disabled.
        String kbType = pref.getString("kbtype", "0");
        keypadOpts.setEnabled("4".equals(kbType) || "5".equals(kbType));

        findPreference("enlangs").setOnPreferenceChangeListener(new LanguagePackPreferenceListener(this));

        findPreference("debug").setOnPreferenceClickListener(new OpenDebugListener(this));

        // SubscriptionManager exists from API 22, and older devices keep the SIM list as declared
        // in XML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ListPreference listPref = ((ListPreference) findPreference("sim"));
            SubscriptionManager sm = SubscriptionManager.from(this);
            List<SubscriptionInfo> subscriptionInfos = sm.getActiveSubscriptionInfoList();
            // With no subscription info, only the default entry "-1" remains, and it is selected.
            if (subscriptionInfos == null) {
                listPref.setEntries(new CharSequence[]{getString(R.string.defaultsim)});
                listPref.setEntryValues(new CharSequence[]{"-1"});
                listPref.setValue("-1");
            } else {
                // Slot 0 is the default entry "-1", and subscription i-1 fills slot i. Example:
                // two SIMs with IDs 1 and 2 give values {"-1","1","2"}, and a stored "3" is not
                // found, so it is reset to "-1".
                CharSequence[] names = new CharSequence[subscriptionInfos.size() + 1];
                CharSequence[] values = new CharSequence[names.length];
                names[0] = getString(R.string.defaultsim);
                values[0] = "-1";
                boolean found = false;
                for (int i = 1; i <= subscriptionInfos.size(); i++) {
                    SubscriptionInfo info = subscriptionInfos.get(i-1);
                    names[i] = info.getDisplayName() + " (" + info.getCarrierName() + ")";
                    values[i] = String.valueOf(info.getSubscriptionId());
                    if (!found && values[i].equals(listPref.getValue())) {
                        found = true;
                    }
                }
                listPref.setEntries(names);
                listPref.setEntryValues(values);
                if (!found) {
                    listPref.setValue("-1");
                }
            }
        }

        findPreference("ringtone").setOnPreferenceClickListener(new RingtonePickListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so the title follows the service state after the user returns
        // from another screen.
        dismissVoicePref.setTitle(isDismissionRunning() ? R.string.enabled : R.string.disabled);
    }

}
