/*
 * Runs a list of Unity3D static calls, taken from the calls system property, inside one
 * Robolectric-built UnityPlayerActivity and prints what each call left behind. For each call it
 * finds the method by name, converts the text arguments to the parameter types and invokes it. It
 * then waits, drains the main looper and reports the return value, the next started activity, the
 * latest showing dialog, every scheduled alarm and every active notification. Alarms and
 * notifications persist across calls, so later reports also list those set by earlier calls.
 */
package com.RALVONO.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.RALVONO.solution.Unity3D;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Example host: plays Unity's part, calling Unity3D's static methods by name as a Unity script
 * does, on Robolectric as the device. Run only on request:
 *   mvn -q test -Dtest=UnityHost -Dcalls="DelayedInit;GetUUIDCode;ShareMessage|Hello there"
 * Calls are split by ';', each argument follows a '|'. Each call is printed with what it returned,
 * then what it started, the dialog it shows, the alarms set and the notifications on show.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        // Sends Log output, the SDK's included, to stdout so it appears between the report lines.
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the property only DelayedInit runs; "ShareMessage|Hello there" splits into
        // [ShareMessage, Hello there], so the first parameter gets "Hello there".
        for (String call : System.getProperty("calls", "DelayedInit").split(";")) {
            String[] words = call.split("\\|");
            Method method = null;
            // The last public method with a matching name wins, so overloads are not told apart;
            // an unknown name leaves method null and getParameterTypes then throws a
            // NullPointerException.
            for (Method m : Unity3D.class.getMethods()) {
                if (m.getName().equals(words[0])) {
                    method = m;
                }
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only int parameters are parsed with Integer.valueOf, so
                // "SendLocalNotification|5|60|See you soon" gives 5, 60 and the text; any other
                // type gets the raw string, and a missing argument throws
                // ArrayIndexOutOfBoundsException.
                args[i] = types[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
            }
            // The target is null because Unity3D's methods are static.
            Object result = method.invoke(null, args);
            // Lets the SDK's own threads (HTTP calls) finish, then the main looper run.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();

            // invoke returns null for void methods, so these print done instead.
            System.out.println(">> " + call + " -> " + (method.getReturnType() == void.class ? "done" : result));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("   started " + started + " " + started.getExtras());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   showing " + dialog.getClass().getSimpleName());
            }
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                System.out.println("   alarm at " + new Date(alarm.triggerAtTime) + ": " + shadowOf(alarm.operation).getSavedIntent().getExtras());
            }
            for (StatusBarNotification shown : notifications.getActiveNotifications()) {
                System.out.println("   notification " + shown.getId() + ": " + shown.getNotification().extras);
            }
        }
    }
}
