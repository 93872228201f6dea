package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player (the host engine is not rebuilt here): the current activity, and
 * UnitySendMessage logged under the tag "Unity" as gameObject.method(message).
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // This stub only logs the message; Unity delivers it to the named method on the named
        // GameObject.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
