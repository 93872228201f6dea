/*
 * Checks local notifications end to end through Unity3D. An alarm is scheduled for the given
 * delay, and firing its PendingIntent posts the notification. A repeated id replaces its alarm,
 * and clearing removes the local alarms and notifications while a push notification stays. Each
 * alarm is fired by hand with send, followed by draining the main looper, which delivers the
 * broadcast to the receiver.
 */
package com.RALVONO.solution.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.RALVONO.SdkStart;
import com.RALVONO.solution.Unity3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    @Test
    public void scheduledNotificationShowsWhenItsAlarmFires() throws Exception {
        Activity activity = SdkStart.start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        Unity3D.SendLocalNotification(5, 60, "See you soon");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 60 seconds from now is now plus 60000 ms; a second of slack covers the time between
        // reading now and scheduling.
        assertTrue(Math.abs(alarm.triggerAtTime - (now + 60000)) < 1000);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // For local id 5, the notification is posted under id 1005.
        Notification notification = notifications(activity).getNotification(1005);
        assertEquals("GMP Game", shadowOf(notification).getContentTitle());
        assertEquals("See you soon", shadowOf(notification).getContentText());
        assertEquals(activity.getResources().getIdentifier("gmp_icon", "drawable", "com.RALVONO"),
                notification.getSmallIcon().getResId());
        assertEquals(activity.getComponentName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void sameIdReplacesAndClearAllRemovesEveryLocalOne() throws Exception {
        Activity activity = SdkStart.start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        Unity3D.SendLocalNotification(1, 10, "one");
        Unity3D.SendLocalNotification(2, 20, "two");
        Unity3D.SendLocalNotification(2, 30, "two again");
        // Two alarms, not three: scheduling id 2 again replaced its earlier alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());

        // The test expects this to be id 1's alarm, whose notification is posted as 1001, and
        // clearAll has to remove it.
        alarms.getNextScheduledAlarm().operation.send();
        Unity3D.SendPushNotification("push");
        shadowOf(Looper.getMainLooper()).idle();
        // One local and one push notification, posted under different ids.
        assertEquals(2, notifications(activity).size());

        Unity3D.ClearAllLocalNotification();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertNull(notifications(activity).getNotification(1001));
        // The push at id 0 stays because clearAll cancels only the ids it stored.
        assertEquals("push", shadowOf(notifications(activity).getNotification(0)).getContentText());
    }

    private static ShadowNotificationManager notifications(Activity activity) {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
