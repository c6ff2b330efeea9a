/*
 * Receives the host activity's lifecycle and passes it on to the community SDK.
 */
package com.lannorio.sdk.base.util;

import android.app.Activity;

public class ActivityTracker {

    public static void onCreate(Activity activity) {
        KtplayWrapper.start(activity);
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        KtplayWrapper.resume(activity);
    }

    public static void onPause(Activity activity) {
        KtplayWrapper.pause(activity);
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
