/* Stand-in for the Twitter Kit's com.twitter.sdk.android.core.Twitter: remembers that it was initialised. */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
