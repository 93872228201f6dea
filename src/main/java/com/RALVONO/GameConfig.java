/*
 * Gathers game settings into static fields that the rest of the SDK reads. Identifiers come from
 * string resources with fallbacks, and locale and package come from the context. The device id is
 * the persisted one, and each service URL can be overridden by a string resource. init must run
 * before any reader, because the identifier fields stay null until then and the URLs keep their
 * built-in defaults.
 */
package com.RALVONO;

import android.content.Context;
import android.util.Log;

import com.RALVONO.device.DeviceIdentity;
import com.RALVONO.solution.ResourceHelper;

import java.util.Locale;

public class GameConfig
{
	final static String tag = GameConfig.class.getSimpleName();

	public static String gameId;
	public static String platformId;
	public static String gameVersion;
	public static String packageName;
	public static String countryCode;
	public static String languageCode;
	public static String deviceId;

	public static String pushRegistUrl = "http://public.gameservice.example/push/GcmReg.asp";
	public static String certUrl = "http://public.gameservice.example/link/cert.asp";
	public static String uvUrl = "http://public.gameservice.example/link/uv.asp";
	public static String serviceAgreeUrl = "http://other.gameservice.example/service.html";
	public static String privacyAgreeUrl = "http://other.gameservice.example/privacy.html";

	public static String primaryBannerUrl = "http://b.gameservice.example/pb.aspx";

	static ResourceHelper resourceHelper = null;

	/**
	 * Each call rereads every field. resourceHelper is assigned first because resolveOverride
	 * reads it.
	 */
	public static void init(Context context)
	{
		resourceHelper = ResourceHelper.getInstance(context);

		gameId        = resourceHelper.getString("gameId", "TEST");
		platformId    = resourceHelper.getString("platformId", "0404");
		gameVersion   = resourceHelper.getString("gameVersion", "1.00");

		packageName  = context.getPackageName();
		// Both codes are lowercased, so an en_US locale gives country "us" and language "en". The
		// country is empty when the locale has none.
		countryCode  = Locale.getDefault().getCountry().toLowerCase();
		languageCode = Locale.getDefault().getLanguage().toLowerCase();

		deviceId = DeviceIdentity.getDeviceId(context);

		pushRegistUrl = resolveOverride("AppPushRegistURL", "http://public.gameservice.example/push/GcmReg.asp");
		certUrl = resolveOverride("AppCertURL", "http://public.gameservice.example/link/cert.asp");
		uvUrl = resolveOverride("AppUVURL", "http://public.gameservice.example/link/uv.asp");
		serviceAgreeUrl = resolveOverride("AppServiceAgreeURL", "http://other.gameservice.example/service.html");
		privacyAgreeUrl = resolveOverride("AppPrivacyAgreeURL", "http://other.gameservice.example/privacy.html");
		primaryBannerUrl = resolveOverride("PrimaryBannerURL", "http://b.gameservice.example/pb.aspx");
	}

	/**
	 * Returns the string resource named strKey when the app defines one, otherwise defValue, and
	 * logs any override it applies.
	 */
	private static String resolveOverride(String strKey, String defValue) {
		String override = resourceHelper.getStringOrNull(strKey);
		if (override != null) {
			Log.i(tag, "overrided " + strKey + " : " + override);
		}
		return override != null ? override : defValue;
	}
}
