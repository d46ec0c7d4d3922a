/*
 * Notification listener that pairs SMS-app notifications with sender numbers, so one side's
 * dismissal can be passed to the other. Notifications from packages in smsPackages and numbers
 * broadcast by SMSReceiver each wait in a timestamped queue. A new item links to the oldest item
 * of the other kind only when exactly one more of that kind is waiting, and items older than one
 * second are pruned first. cancelByNumber uses the number map to cancel notifications, and
 * onNotificationRemoved uses the reverse map to tell MyService. While paused, removals are
 * reported as "ENFORCED" unless cancelAllSmsNotifications caused them.
 */
package com.melmevan.wearmessenger;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class DismissionService extends NotificationListenerService {
    /**
     * Static flags read by SMSReceiver, MainActivity and DismissionReceiver; running is set in
     * onCreate and cleared in onDestroy.
     */
    public static boolean running = false;
    public static boolean paused = false;
    /**
     * The four lists form two pairs of parallel queues: entry i of notificationTimes or
     * numberTimes is when entry i of pendingNotifications or pendingNumbers was queued. Every add
     * and remove touches both lists of a pair, so each pair stays the same length.
     */
    LinkedList pendingNotifications;
    LinkedList pendingNumbers;
    LinkedList numberTimes;
    LinkedList notificationTimes;
    /**
     * The two maps keep the first link made for a key; a later link for the same number or
     * notification is ignored.
     */
    HashMap numberToNotification;
    HashMap notificationToNumber;
    HashSet smsPackages;
    BroadcastReceiver receiver;
    /**
     * Counts cancellations made by cancelAllSmsNotifications, so onNotificationRemoved can use
     * them up instead of reporting an enforced dismissal.
     */
    int pendingDismissCount = 0;
    /**
     * Counts leading entries older than 1000 ms and stops at the first fresh one, since entries
     * are appended in time order, then drops that many from both lists. Example: entries queued
     * 1500, 1200 and 300 ms ago give two removals, leaving the 300 ms entry.
     */
    void pruneExpiredNumbers() {
        long currentTimestamp = System.currentTimeMillis();
        int numbersBehind = 0;
        for (int i = 0; i < numberTimes.size(); i++) {
            long diff = currentTimestamp - ((long)numberTimes.get(i));
            if (diff > 1000) {
                numbersBehind++;
            } else {
                break;
            }
        }
        for (int i = 0; i < numbersBehind; i++) {
            numberTimes.removeFirst();
            pendingNumbers.removeFirst();
        }
    }
    /**
     * Same pruning as pruneExpiredNumbers, applied to the notification queue and its times.
     */
    void pruneExpiredNotifications() {
        long currentTimestamp = System.currentTimeMillis();
        int notificationBehind = 0;
        for (int i = 0; i < notificationTimes.size(); i++) {
            long diff = currentTimestamp - ((long)notificationTimes.get(i));
            if (diff > 1000) {
                notificationBehind++;
            } else {
                break;
            }
        }
        for (int i = 0; i < notificationBehind; i++) {
            notificationTimes.removeFirst();
            pendingNotifications.removeFirst();
        }
    }

    /**
     * Builds a key for the removed notification; only a notification already linked to a number is
     * reported, as a watchdismiss request to MyService carrying that number.
     */
    synchronized void dismissByNotification(StatusBarNotification sbn) {
        NotificationKey key = new NotificationKey(this, sbn);
        if (notificationToNumber.containsKey(key)) {
            String number = (String) notificationToNumber.get(key);
            startService(new Intent(this, MyService.class).
                    putExtra("watchdismiss", true).
                    putExtra("num", number));
        }
    }

    /**
     * Only the number queue is pruned here. A link forms only when numbers outnumber pending
     * notifications by exactly one, and the oldest number is used. Example: one number and no
     * notifications waiting gives a link; two numbers waiting, or any unmatched notification,
     * makes this one queue instead.
     */
    synchronized void enqueueNotification(NotificationKey key) {
        pruneExpiredNumbers();
        if (pendingNumbers.size() == pendingNotifications.size() + 1) {
            numberTimes.removeFirst();
            String number = (String) pendingNumbers.removeFirst();
            linkNumberToNotification(number, key);
        } else {
            pendingNotifications.add(key);
            notificationTimes.add(System.currentTimeMillis());
        }
    }

    /**
     * Mirror of enqueueNotification for numbers from the "gotnumber" broadcast: it prunes the
     * notification queue and links only when notifications lead by exactly one.
     */
    synchronized void enqueueNumber(String number) {
        pruneExpiredNotifications();
        if (pendingNotifications.size() == pendingNumbers.size() + 1) {
            notificationTimes.removeFirst();
            NotificationKey key = (NotificationKey) pendingNotifications.removeFirst();
            linkNumberToNotification(number, key);
        } else {
            pendingNumbers.add(number);
            numberTimes.add(System.currentTimeMillis());
        }
    }

    /**
     * Not synchronized itself, but its only callers are the two synchronized enqueue methods,
     * which hold the lock while the maps change.
     */
    void linkNumberToNotification(String number, NotificationKey key) {
        if (!numberToNotification.containsKey(number)) {
            numberToNotification.put(number, key);
        }
        if (!notificationToNumber.containsKey(key)) {
            notificationToNumber.put(key, number);
        }
    }

    /**
     * A number with no link does nothing.
     */
    synchronized void cancelByNumber(String number) {
        //noinspection SuspiciousMethodCalls
        if (numberToNotification.containsKey(number)) {
            NotificationKey key = (NotificationKey)numberToNotification.get(number);
            cancelNotification(key.packageName, key.tag, key.notificationId);
            if (key.packageName.equals("com.textra")) {
                // also cancel the companion id offset by 1000000
                if (key.notificationId < 1000000) {
                    // Example: ID 42 also cancels 1000042, and ID 1000042 also cancels 42.
                    cancelNotification(key.packageName, key.tag, key.notificationId+1000000);
                } else {
                    cancelNotification(key.packageName, key.tag, key.notificationId-1000000);
                }
            }
        }
    }

    void cancelAllSmsNotifications() {
        // count our own cancellations so onNotificationRemoved can skip them
        for(StatusBarNotification n : getActiveNotifications()) {
            if (smsPackages.contains(n.getPackageName())) {
                pendingDismissCount++;
                cancelNotification(n.getPackageName(), n.getTag(), n.getId());
            }
        }
    }

    /**
     * Used while paused for removals this service did not cause, sending "ENFORCED" in place of a
     * real number.
     */
    void enforceDismiss() {
        startService(new Intent(this, MyService.class).
                putExtra("watchdismiss", true).
                putExtra("num", "ENFORCED"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        receiver = new DismissionReceiver(this);
        IntentFilter iFilter = new IntentFilter("com.melmevan.dismissnow");
        iFilter.addAction("com.melmevan.gotnumber");
        // Only senders holding the DISMISS permission can deliver these two actions to the
        // receiver.
        registerReceiver(receiver, iFilter, "com.melmevan.wearmessenger.permission.DISMISS", null);
        smsPackages = new HashSet();
        numberToNotification = new HashMap();
        notificationToNumber = new HashMap();
        pendingNotifications = new LinkedList();
        pendingNumbers = new LinkedList();
        numberTimes = new LinkedList();
        notificationTimes = new LinkedList();

        // On API 19 and later only the default SMS app is watched; on older releases every package
        // holding RECEIVE_SMS is a candidate.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // store the default SMS handler
            smsPackages.add(Telephony.Sms.getDefaultSmsPackage(this));
        } else {
            // store possible candidates for SMS notifications
            List<PackageInfo> packages =
                    getPackageManager().getPackagesHoldingPermissions(new String[]{android.Manifest.permission.RECEIVE_SMS}, 0);
            for (PackageInfo pInfo : packages) {
                smsPackages.add(pInfo.packageName);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        running = false;
        pendingNotifications.clear();
        pendingNumbers.clear();
        numberTimes.clear();
        numberToNotification.clear();
        notificationToNumber.clear();
        notificationTimes.clear();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Nothing is queued while paused, so no new links form in that mode.
        if (!paused) {
            if (smsPackages.contains(sbn.getPackageName())) {
                enqueueNotification(new NotificationKey(this, sbn));
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // An SMS-app removal takes one of three paths. In normal mode the link is looked up. When
        // paused, a removal first uses up one self-caused cancellation from the counter, and any
        // further paused removal is reported as enforced. Example: cancelAllSmsNotifications
        // cancels two, the next two removals bring the counter to 0, and the third calls
        // enforceDismiss.
        if (smsPackages.contains(sbn.getPackageName())) {
            if (!paused) {
                dismissByNotification(sbn);
            } else if (pendingDismissCount > 0) {
                pendingDismissCount--;
            } else {
                enforceDismiss();
            }
        }
    }
}
