/*
 * Schedules a one-shot wake-up alarm per notification id, and the alarm broadcasts back to this
 * receiver, which builds and posts the notification with the app's launch intent. clearAll walks
 * the stored id set to cancel both the pending alarm and any shown notification for each id, then
 * empties the set. Both schedule and clearAll build their PendingIntent through alarmIntent, so
 * the one cancelled matches the one set.
 */
package com.RALVONO.solution.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.RALVONO.solution.ResourceHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications set by alarm. The alarm broadcasts back to this receiver, which posts the
 * notification. Scheduled ids are kept in private preferences so that clearAll finds them later.
 */
public class LocalNotification extends BroadcastReceiver
{
	static final String prefsName = "GMP_LocalNotification";
	static final String idsKey = "ids";
	static final String idKey = "id";
	static final String msgKey = "message";

	/**
	 * The alarm's request code is the id, so scheduling the same id again replaces it.
	 */
	public static void schedule(Context context, int id, int sec, String message)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Multiplying by 1000L widens sec to long before overflow can happen; 60 seconds lands
		// 60000 ms after now, and RTC_WAKEUP wakes the device at that wall-clock time.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + sec * 1000L,
				alarmIntent(context, id, message));

		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The returned set is copied before adding because SharedPreferences asks that the set it
		// returns not be modified; a repeated id collapses into the one entry.
		Set<String> ids = new HashSet<String>(prefs.getStringSet(idsKey, new HashSet<String>()));
		ids.add(String.valueOf(id));
		// commit writes synchronously, so a clearAll right after already sees this id.
		prefs.edit().putStringSet(idsKey, ids).commit();
	}

	/**
	 * Cancels every alarm not yet fired and removes the local notifications already shown.
	 */
	public static void clearAll(Context context)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		for (String idText : prefs.getStringSet(idsKey, new HashSet<String>())) {
			// schedule writes only String.valueOf of an int, so entries it wrote parse back to the
			// same id.
			int id = Integer.parseInt(idText);
			// The message can be null here because PendingIntent matching ignores extras: the same
			// receiver class and request code id find the alarm that schedule set.
			alarmManager.cancel(alarmIntent(context, id, null));
			// Removes a notification already posted under this id, since onReceive posts with the
			// alarm's id.
			notificationManager.cancel(id);
		}
		prefs.edit().remove(idsKey).commit();
	}

	private static PendingIntent alarmIntent(Context context, int id, String message)
	{
		Intent intent = new Intent(context, LocalNotification.class);
		intent.putExtra(idKey, id);
		intent.putExtra(msgKey, message);
		// With the id as request code each id has its own alarm; FLAG_UPDATE_CURRENT puts the new
		// extras into an existing match, so a rescheduled id carries its latest message.
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// An intent without the id extra falls back to 0.
		int id = intent.getIntExtra(idKey, 0);
		// A tap reopens the app's launcher activity; the request code id keeps one content intent
		// per notification.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, launchIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Looked up by name at run time; the result is 0 if the app has no gmp_icon drawable.
		int drawableId = context.getResources().getIdentifier("gmp_icon", "drawable", context.getPackageName());

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(drawableId)
				.setContentTitle(ResourceHelper.getAppLabel(context))
				.setContentText(intent.getStringExtra(msgKey))
				.setAutoCancel(true)
				.setContentIntent(contentIntent);

		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under the alarm's id means a later notification for the same id replaces the
		// shown one.
		notificationManager.notify(id, builder.getNotification());
	}
}
