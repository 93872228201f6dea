package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's player activity (the host engine is not rebuilt here): it only makes itself
 * UnityPlayer.currentActivity, as Unity's does.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity also creates and shows the player view here; this stub does neither.
        UnityPlayer.currentActivity = this;
    }
}
