/*
 * Bridges Unity scripts to GmpSdk, with each static method forwarding to the matching GmpSdk call.
 * Dialog callbacks go back through UnitySendMessage to the named game object with an empty
 * argument. DelayedInit must run first, because it binds the SDK to UnityPlayer.currentActivity.
 */
package com.RALVONO.solution;

import com.RALVONO.AgreeListener;
import com.RALVONO.BannerListener;
import com.RALVONO.GmpSdk;
import com.unity3d.player.UnityPlayer;

public class Unity3D
{
	static String TAG = Unity3D.class.getSimpleName();

	public static void DelayedInit()
	{
		// Extras are null, and init uses only the activity.
		GmpSdk.init(UnityPlayer.currentActivity, null);
	}

	public static void ShowPrimaryBanner(final String gameObjectName)
	{
		// Each callback invokes the Unity method of the same name on gameObjectName.
		GmpSdk.showPrimaryBanner(new BannerListener() {
			@Override
			public void onPrimaryBannerClosed() {
				UnityPlayer.UnitySendMessage(gameObjectName, "onPrimaryBannerClosed", "");
			}

			@Override
			public void onPrimaryBannerNoAd() {
				UnityPlayer.UnitySendMessage(gameObjectName, "onPrimaryBannerNoAd", "");
			}

			@Override
			public void onPrimaryBannerNoMoreToday() {
				UnityPlayer.UnitySendMessage(gameObjectName, "onPrimaryBannerNoMoreToday", "");
			}
		});
	}

	public static void ShowUserAgree(final String gameObjectName)
	{
		GmpSdk.showUserAgree(new AgreeListener() {
			@Override
			public void onAgree() {
				// Agreement reaches Unity as the method Agree, not onAgree.
				UnityPlayer.UnitySendMessage(gameObjectName, "Agree", "");
			}
		});
	}

	public static void SendAnayticsCert()
	{
		GmpSdk.sendAnalyticsCert();
	}
	public static void SendAnayticsUV(String userId)
	{
		GmpSdk.sendAnalyticsUV(userId);
	}

	public static String GetUUIDCode()
	{
		return GmpSdk.getUuid();
	}

	public static String GetGameID()
	{
		return GmpSdk.getGameId();
	}

	public static String GetPlatformID()
	{
		return GmpSdk.getPlatformId();
	}

	public static String GetCountryCode()
	{
		return GmpSdk.getCountryCode();
	}

	public static void SendLocalNotification(int id, int sec, String message)
	{

		// GmpSdk offsets the id by 1000 before scheduling, so Unity id 3 becomes 1003.
		GmpSdk.sendLocalNotification(id, sec, message);
	}

	public static void ClearAllLocalNotification()
	{
		GmpSdk.clearLocalNotifications();
	}

	public static void ShareMessage(String message)
	{
		GmpSdk.shareMessage(message);
	}

	public static void SendPushNotification(String message)
	{
		GmpSdk.sendPushNotification(message);
	}

	public static boolean CheckRooting()
	{
		// True only when launching su succeeds on the device.
		return GmpSdk.isRooted();
	}

}
