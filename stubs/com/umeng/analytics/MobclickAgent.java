package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's client: no version that a registry serves has
 * onResume(Context, String, String). Each call is logged under the tag "MobclickAgent".
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        // Only logs; the real client starts a session.
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context, String appKey, String channel) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName() + " appkey=" + appKey + " channel=" + channel);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }
}
