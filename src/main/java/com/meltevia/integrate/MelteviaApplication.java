/*
 * Passes the application's attach, create and configuration-change events to MelteviaSDK, which
 * forwards them to the lifecycle adapter.
 */
package com.meltevia.integrate;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Hands the application's lifecycle to the SDK before any activity starts.
 */
public class MelteviaApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context is in place, and applicationInit
        // reaches the adapter before applicationAttachBaseContext.
        MelteviaSDK.applicationInit(this);
        MelteviaSDK.applicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MelteviaSDK.applicationOnCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MelteviaSDK.applicationOnConfigurationChanged(newConfig);
    }
}
