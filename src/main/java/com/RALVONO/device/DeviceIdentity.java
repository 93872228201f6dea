/*
 * Provides a device id that persists per install. The first getDeviceId call loads it from private
 * SharedPreferences or, if none is stored, derives one from telephony and Android ids and stores
 * it. Later calls return the in-memory copy. The method is synchronized, so concurrent first calls
 * generate only once.
 */
package com.RALVONO.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIdentity {

    private static String cachedUuid = null;
    public static String generateDeviceId(Context context) {

        String uuidString;
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            // Concatenating with "" turns a null id into the text "null" instead of throwing.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();

            androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // The high 64 bits come from the Android id hash. The low 64 pack the device id hash
            // in the upper 32 and the SIM serial hash in the lower 32. A negative serial hash
            // sign-extends and fills the upper 32 with ones through the OR.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uuidString = deviceUuid.toString();
        } catch (Exception e) {
            // Any failure, such as a denied permission, falls back to a random UUID, which is
            // persisted just like a derived one.
            uuidString = UUID.randomUUID().toString();
        }

        return uuidString;
    }

    public static synchronized String getDeviceId(Context context) {
        if (cachedUuid == null) {
            SharedPreferences prefs = context.getSharedPreferences("GMP_UUID", Context.MODE_PRIVATE);
            cachedUuid = prefs.getString("GMP_UUID", null);
            if (cachedUuid == null) {
                cachedUuid = generateDeviceId(context);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("GMP_UUID", cachedUuid);
                // commit writes synchronously, so the id is on disk before this returns.
                edit.commit();
            }
        }
        return cachedUuid;
    }
}
