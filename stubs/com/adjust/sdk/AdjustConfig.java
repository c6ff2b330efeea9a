/* Stand-in for the Adjust SDK's com.adjust.sdk.AdjustConfig: keeps the settings handed to Adjust.onCreate. */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    Context context;
    String appToken;
    String environment;
    String defaultTracker;
    OnAttributionChangedListener onAttributionChangedListener;
    Boolean eventBufferingEnabled;

    /**
     * Stores the values without checking them, whereas the SDK's config checks the app token and
     * environment for validity.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }

    public void setEventBufferingEnabled(Boolean enabled) {
        eventBufferingEnabled = enabled;
    }
}
