/*
 * setNotificationAfterThreeDays schedules a broadcast back to this receiver, carrying the title
 * and text as extras. onReceive reads them and posts the notification, creating the channel first
 * on Android 8 and later. The PendingIntent always uses request code 0 with FLAG_UPDATE_CURRENT,
 * so a new call replaces the pending alarm and its extras rather than adding a second alarm.
 */
package com.selvonex.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

// A reminder: an alarm three days ahead that posts a notification opening the app
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TITLE_KEY = "notification_title";
    private static final String CONTENT_KEY = "notification_content";
    private static final String CHANNEL_ID = "reminder";
    /**
     * INTERVAL_DAY is 86,400,000 ms, so this is 259,200,000 ms.
     */
    private static final long THREE_DAYS = 3 * AlarmManager.INTERVAL_DAY;

    public static void setNotificationAfterThreeDays(Context context, String title, String content, boolean repeat) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(CONTENT_KEY, content);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This is wall-clock time, and RTC_WAKEUP wakes the device when it comes due; since API
        // 19, set and setRepeating are inexact, so delivery can come later.
        long at = System.currentTimeMillis() + THREE_DAYS;
        if (repeat) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, at, THREE_DAYS, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel only updates its name, so doing it on every alarm
            // still leaves one channel, named after the app's label.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The app's launcher intent; getLaunchIntentForPackage returns null when the package has
        // no launcher activity.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra(TITLE_KEY))
                .setContentText(intent.getStringExtra(CONTENT_KEY))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        // The fixed id 1 makes a later reminder replace one still showing instead of adding
        // another.
        manager.notify(1, builder.build());
    }
}
