/*
 * Tests the splash screen's permission flow and its reminder alarm. Each test gets a new instance,
 * so the fields build and set up a fresh splash, and that setup already requests the storage
 * permissions. grantAndAnswer and refuseAndAnswer change what Android reports, then pause and
 * resume the activity. That pause and resume is the cycle Permisso waits for before reading the
 * answer. One test drives Permisso on a plain activity to check its explain rule and that a
 * destroyed activity leaves no callback registered.
 */
package com.evberio.clockweatherwidgetfrogs.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.evberio.clockweatherwidgetfrogs.R;
import com.selvonex.notification.AlarmReceiver;
import com.selvonex.permission.MultiPermissionListener;
import com.selvonex.permission.Permisso;
import com.selvonex.permission.PermissoToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setup runs create, start and resume, so the permission request is made before any test body
     * runs.
     */
    private final ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class).setup();
    private final ActivitySplash splash = controller.get();

    private void grantAndAnswer() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Granting alone reports nothing; the pause and resume deliver the answer.
        controller.pause().resume();
    }

    private void refuseAndAnswer(boolean askAgain) {
        // Nothing is granted. askAgain is the rationale flag, and false makes Permisso report the
        // refusal as permanent.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, askAgain);
        controller.pause().resume();
    }

    /**
     * Checks that the newest dialog is showing and that its message starts as expected, then
     * clicks the button and runs what the click posted.
     */
    private void click(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith(message));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedShowsNextThenMain() throws Exception {
        grantAndAnswer();
        View next = splash.findViewById(R.id.btn_next);
        // Polls up to 100 times at 100 ms, about 10 seconds, for the next button to appear.
        for (int i = 0; i < 100 && next.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_ll_rotation_wrapper).getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_next_label).getVisibility());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedDuringTheDelayDoesNotCrash() throws Exception {
        // Exceptions left uncaught on any thread are captured instead of ending the run. The
        // previous handler is restored even when the test fails.
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            grantAndAnswer();
            // The screen is destroyed right after the grant, and 3.5 s pass while the splash's
            // delay runs.
            controller.pause().stop().destroy();
            Thread.sleep(3500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void aRefusalIsExplainedBeforeAskingAgainAndAClosedScreenIsLetGo() {
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        List<String> heard = new ArrayList<>();
        MultiPermissionListener listener = new MultiPermissionListener() {
            @Override
            public void onAllGranted(String[] permissions) {
                heard.add("granted");
            }

            @Override
            public void onOneDenied(String permission, boolean isPermanentlyDenied) {
                heard.add("denied");
            }

            @Override
            public void onNeedToExplain(String permission, PermissoToken token) {
                heard.add("explain");
            }
        };
        // First check: nothing is granted and there is no rationale yet, so it requests. The
        // resume after the rationale flag is set reports a denial that is not permanent.
        Permisso.with(other.get()).forPermissions(WRITE_EXTERNAL_STORAGE).onListener(listener).check();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        other.pause().resume();
        // Second check: the permission is still denied, the rationale is shown and this activity
        // has not been explained in yet, so the listener is asked to explain instead.
        Permisso.with(other.get()).forPermissions(WRITE_EXTERNAL_STORAGE).onListener(listener).check();
        assertEquals(Arrays.asList("denied", "explain"), heard);

        // Application's private callback list, read to count registrations.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        int waiting = callbacks.size();
        // The third check requests and registers a callback, because this activity was already
        // explained in. Destroying the activity before any resume must unregister it.
        Permisso.with(other.get()).forPermissions(WRITE_EXTERNAL_STORAGE).onListener(listener).check();
        other.pause().stop().destroy();
        assertEquals(waiting, callbacks.size());
    }

    @Test
    public void refusedExplainsAsksAgainThenExits() {
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        refuseAndAnswer(true);
        // A refusal that can be asked again shows the grant message. OK requests again, so a new
        // request is recorded.
        click("Grant permission so that application can run normally.", AlertDialog.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
        refuseAndAnswer(true);
        // Cancel on the second refusal leads to the must-grant message, and cancelling that closes
        // the splash.
        click("Grant permission so that application can run normally.", AlertDialog.BUTTON_NEGATIVE);
        click("It is necessary to grant all permissions", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedForGoodOpensSettingsThenGoesOn() {
        refuseAndAnswer(false);
        // A permanent refusal shows the must-grant message at once. OK opens this app's system
        // settings for a result.
        click("It is necessary to grant all permissions", AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Coming back with the permissions now granted lets the splash go on and schedule the
        // reminder alarm.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void reminderInThreeDaysOpensApp() {
        grantAndAnswer();
        // Three days in ms. The first trigger must fall within a minute of now plus that, and the
        // alarm repeats every three days.
        long threeDays = 3 * AlarmManager.INTERVAL_DAY;
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + threeDays, alarm.getTriggerAtMs(), 60_000);
        assertEquals(threeDays, alarm.getIntervalMs());
        // Firing the receiver with the alarm's intent posts a notification with the app name and
        // the reminder text. Tapping it opens the splash.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.NOTIFICATION_CONTENT), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivitySplash.class.getName(), open.getComponent().getClassName());
    }
}
