/*
 * Static facade for the game. init records the activity and loads GameConfig, and every other call
 * then reads that shared activity and config, so init must come first. Dialog requests are posted
 * to the UI thread and reuse one cached dialog of each kind until init receives a different
 * activity. Analytics calls send GameConfig fields as query parameters on a background thread. The
 * notification, sharing and root-check helpers act on the stored activity directly.
 */
package com.RALVONO;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.RALVONO.solution.HttpUtil;
import com.RALVONO.solution.ResourceHelper;
import com.RALVONO.solution.notification.LocalNotification;
import com.RALVONO.solution.a.AgreePrivacyDialog;
import com.RALVONO.solution.a.PrimaryBannerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GmpSdk
{
	private final static String tag = GmpSdk.class.getSimpleName();
	public static Activity activity;

	static GameConfig config = null;
	static PrimaryBannerDialog bannerView = null;
	static AgreePrivacyDialog userAgreeView = null;

	static String gameIdKey = "GameID";
	static String flagKey = "Flag";
	static String msgKey = "Msg";
	static String titleKey = "Title";
	static String pushIdKey = "PushID";
	static String uuidKey = "UUIDCode";

	static {
		Log.i(tag, "Solution version : 1.0.7");
	}

	public static void init(Activity activity, Bundle extras)
	{
		// Dialogs are bound to the activity they were built with, so a new activity gets new ones.
		if (GmpSdk.activity != activity) {
			bannerView = null;
			userAgreeView = null;
		}
		GmpSdk.activity = activity;
		GameConfig.init(GmpSdk.activity);
	}

	/**
	 * The dialog is created lazily on the UI thread and then asked to show itself, with the
	 * listener passed through.
	 */
	public static void showPrimaryBanner(final BannerListener listener)
	{
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (bannerView == null)
					bannerView = new PrimaryBannerDialog(GmpSdk.activity);

				bannerView.showIfAllowed(listener);
			}
		});
	}

	public static void showUserAgree(final AgreeListener listener)
	{
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (userAgreeView == null)
					userAgreeView = new AgreePrivacyDialog(GmpSdk.activity);

				userAgreeView.showDialog(listener);
			}
		});
	}

	/**
	 * Fire-and-forget GET to certUrl carrying game id, version, device id, platform and country. A
	 * failure is only printed on HttpUtil's worker thread and never reaches the caller.
	 */
	public static void sendAnalyticsCert()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameid", GameConfig.gameId));
		params.add(new BasicNameValuePair("ver", GameConfig.gameVersion));
		params.add(new BasicNameValuePair("device_id", GameConfig.deviceId));
		params.add(new BasicNameValuePair( "plat", GameConfig.platformId));
		params.add(new BasicNameValuePair("country", GameConfig.countryCode));
		HttpUtil.callAsync(GameConfig.certUrl, params, "GET");
		Log.i(tag, "SendAnayticsCert");
	}

	/**
	 * Same parameters as the cert call plus userid, sent to uvUrl.
	 */
	public static void sendAnalyticsUV(String userId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameid", GameConfig.gameId));
		params.add(new BasicNameValuePair("ver", GameConfig.gameVersion));
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("device_id", GameConfig.deviceId));
		params.add(new BasicNameValuePair( "plat", GameConfig.platformId));
		params.add(new BasicNameValuePair("country", GameConfig.countryCode));
		HttpUtil.callAsync(GameConfig.uvUrl, params, "GET");
		Log.i(tag, "SendAnayticsUV");
	}

	/**
	 * Returns the device id loaded by init, or null before init runs.
	 */
	public static String getUuid()
	{
		return GameConfig.deviceId;
	}

	public static String getGameId()
	{
		return GameConfig.gameId;
	}

	public static String getPlatformId()
	{
		return GameConfig.platformId;
	}

	public static String getCountryCode()
	{
		return GameConfig.countryCode;
	}

	public static void sendLocalNotification(int id, int sec, String message)
	{
		// Caller ids are offset by 1000, so id 5 is scheduled under 1005.
		LocalNotification.schedule(activity, id + 1000, sec, message);
	}

	public static void clearLocalNotifications()
	{
		LocalNotification.clearAll(activity);
	}

	public static void shareMessage(String message)
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		// Opens the system chooser, titled Share, for a plain-text send.
		activity.startActivity(Intent.createChooser(sendIntent, "Share"));
	}

	public static void sendPushNotification(String message)
	{
		// Tapping the notification reopens the current activity class. CLEAR_TOP drops activities
		// above an existing instance, and FLAG_ONE_SHOT lets the pending intent fire once.
		Intent intent = new Intent(activity, activity.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0 /* Request code */, intent,
				PendingIntent.FLAG_ONE_SHOT);

		Context context = activity.getBaseContext();
		// Looks up the drawable named gmp_icon in the app package. The result is 0 when none
		// exists.
		int drawableId = context.getResources().getIdentifier("gmp_icon", "drawable",context.getPackageName());

		String name = ResourceHelper.getAppLabel(context);


		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activity)
				.setSmallIcon(drawableId)
				.setContentTitle(name)
				.setContentText(message)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setLights(173, 500, 2000)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager =
				(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		PowerManager powerManager =
				(PowerManager) activity.getSystemService(Context.POWER_SERVICE);

		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK
						|PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");

		// The 5000 ms timeout makes the wake lock release itself without an explicit release call.
		wakeLock.acquire(5000);
		// Every call posts with id 0, so each new notification replaces the previous one from this
		// method.
		notificationManager.notify(0 /* ID of notification */, notificationBuilder.getNotification());
	}

	// Treats a successful launch of "su" as a sign of root access
	public static boolean isRooted()
	{
		boolean isRooted = false;
		try {
			// exec throws when su cannot be started, which leaves the result false. A process that
			// does start is destroyed at once.
			Process rootChk = Runtime.getRuntime().exec("su");
			rootChk.destroy();
			Log.i(tag, "CheckRooting ret : true");
			isRooted = true;
		} catch(Exception e) {
		}
		return isRooted;
	}
}
