/* Stand-in for the KTPlay community SDK's com.ktplay.open.KTPlay: keeps its start keys, the host activity while it
   is resumed, the language, the notification switch, whether the community was shown and the listeners. */
package com.ktplay.open;

import android.app.Activity;
import android.content.Context;

public class KTPlay {
    private static boolean notificationEnabled = true;
    private static String appKey;
    private static String appSecret;
    private static Context context;
    private static Activity resumedActivity;
    private static String language;
    private static String country;
    private static boolean shown;
    /**
     * The listeners are only stored and nothing here ever calls them, whereas the KTPlay SDK calls
     * them when its activity status or sound changes.
     */
    private static OnActivityStatusChangedListener activityStatusChangedListener;
    private static OnSoundStartListener soundStartListener;
    private static OnSoundStopListener soundStopListener;

    public interface OnActivityStatusChangedListener {
        void onActivityChanged(boolean isNew);
    }

    public interface OnSoundStartListener {
        void onSoundStart();
    }

    public interface OnSoundStopListener {
        void onSoundStop();
    }

    public static void setNotificationEnabled(boolean enabled) {
        notificationEnabled = enabled;
    }

    public static void startWithAppKey(Context ctx, String key, String secret) {
        context = ctx;
        appKey = key;
        appSecret = secret;
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    /**
     * Only sets a flag; no community window opens, unlike the SDK.
     */
    public static void show() {
        shown = true;
    }

    public static void setLanguage(String lang, String ctry) {
        language = lang;
        country = ctry;
    }

    public static void setOnActivityStatusChangedListener(OnActivityStatusChangedListener listener) {
        activityStatusChangedListener = listener;
    }

    public static void setOnSoundStartListener(OnSoundStartListener listener) {
        soundStartListener = listener;
    }

    public static void setOnSoundStopListener(OnSoundStopListener listener) {
        soundStopListener = listener;
    }
}
