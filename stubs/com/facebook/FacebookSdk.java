/* Stand-in for the Facebook SDK's com.facebook.FacebookSdk: remembers the context it was initialised with. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
