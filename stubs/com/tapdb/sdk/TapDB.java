package com.tapdb.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the TapDB statistics SDK, an analytics service: nothing is sent, each report is
 * logged under the tag "TapDB".
 */
public class TapDB {
    public static void onStart(Activity activity, String appId, String channel, String gameVersion) {
        Log.i("TapDB", "onStart appId=" + appId + " channel=" + channel + " version=" + gameVersion);
    }

    public static void onResume(Activity activity) {
        Log.i("TapDB", "onResume " + activity.getClass().getSimpleName());
    }

    public static void onStop(Activity activity) {
        Log.i("TapDB", "onStop " + activity.getClass().getSimpleName());
    }
}
