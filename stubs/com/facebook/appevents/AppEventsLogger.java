/* Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: remembers the activated application. */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    private static Application activatedApplication;

    public static void activateApp(Application application) {
        activatedApplication = application;
    }
}
