/*
 * Lists the host's lifecycle events that an implementer receives: application attach, init and
 * create, activity attach, create, start, restart, resume, pause, stop and destroy, and new
 * intents, configuration changes and activity results. Only onCreate is given the Activity itself.
 */
package com.meltevia.integrate.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface LifeCycleInterface {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onRestart();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void applicationOnCreate(Application application);

    void activityAttachBaseContext(Context base);

    void applicationAttachBaseContext(Context base);

    void applicationInit(Application application);

    void applicationOnConfigurationChanged(Configuration newConfig);

    void activityOnConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
