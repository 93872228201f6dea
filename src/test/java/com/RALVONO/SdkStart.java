/*
 * start resets the SDK's cached statics by reflection, builds a fresh UnityPlayerActivity, which
 * sets UnityPlayer.currentActivity, and only then runs DelayedInit, so init sees the new activity.
 * unityMessages reads back the messages that the UnityPlayer stub logged.
 */
package com.RALVONO;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.RALVONO.device.DeviceIdentity;
import com.RALVONO.solution.ResourceHelper;
import com.RALVONO.solution.Unity3D;
import com.RALVONO.solution.a.PrimaryBannerDialog;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the SDK as a Unity game does: the player activity, then DelayedInit. Robolectric keeps one
 * class loader for a run, so the SDK's static state from an earlier test is cleared first.
 */
public class SdkStart {

    public static UnityPlayerActivity start() throws Exception {
        // Each named field has to exist and be static and non-primitive, or getDeclaredField or
        // set throws and the calling test fails.
        clear(ResourceHelper.class, "instance");
        clear(DeviceIdentity.class, "cachedUuid");
        clear(GmpSdk.class, "bannerView");
        clear(GmpSdk.class, "userAgreeView");
        clear(PrimaryBannerDialog.class, "prefs");
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        Unity3D.DelayedInit();
        return activity;
    }

    static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The messages Unity got so far, as gameObject.method(message). */
    public static List<String> unityMessages() {
        // Draining the main looper first delivers messages that were posted but not yet run.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
