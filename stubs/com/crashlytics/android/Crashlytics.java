/* Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): keeps the reported exceptions in memory. */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();
    private static final List<Throwable> loggedExceptions = new ArrayList<Throwable>();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Only records the throwable and sends nothing, unlike Crashlytics.
     */
    public static synchronized void logException(Throwable throwable) {
        loggedExceptions.add(throwable);
    }
}
