/*
 * Bridges host Activity and Application lifecycle events into PocketSDK, forwarding each callback
 * with its arguments unchanged so the SDK sees events in the order the platform delivers them.
 * Permission requests, checks and the settings screen go to the PermissionUtils singleton instead,
 * while permission results still travel back through PocketSDK. Back presses are the one
 * asynchronous path. PocketSDK answers through a BackCallBack, which either continues with the
 * adapter's default back handling or ends the game through SDKHelper.gameExit.
 */
package com.meltevia.integrate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.meltevia.integrate.adapter.ActivityListenerAdapter;
import com.meltevia.integrate.helper.SDKHelper;
import com.meltevia.integrate.interfaces.BackCallBack;
import com.meltevia.integrate.sdk.PocketSDK;
import com.renlara.permissions.PermissionUtils;

public class PocketDLifecycle extends ActivityListenerAdapter {
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        PocketSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        PocketSDK.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PocketSDK.getInstance().onResume();
    }

    @Override
    public void onStop() {
        PocketSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        PocketSDK.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded to PocketSDK even though requests below are issued through
        // PermissionUtils, so PocketSDK must route them to wherever the request came from.
        PocketSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PocketSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void launchActivityOnCreate(Activity activity, Bundle savedInstanceState) {
        // Only defers to ActivityListenerAdapter; PocketSDK is not told about the launch
        // activity's creation.
        super.launchActivityOnCreate(activity, savedInstanceState);
    }

    @Override
    public void applicationOnCreate(Application application) {
        PocketSDK.getInstance().applicationOnCreate(application);
    }

    @Override
    public void applicationAttachBaseContext(Context base) {
        PocketSDK.getInstance().applicationAttachBaseContext(base);
    }

    @Override
    public void onRestart() {
        PocketSDK.getInstance().onRestart();
    }

    @Override
    public void onStart() {
        PocketSDK.getInstance().onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        PocketSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void activityAttachBaseContext(Context base) {
        PocketSDK.getInstance().activityAttachBaseContext(base);
    }

    @Override
    public void applicationInit(Application application) {
        PocketSDK.getInstance().applicationInit(application);

    }

    @Override
    public void applicationOnConfigurationChanged(Configuration newConfig) {
        PocketSDK.getInstance().applicationOnConfigurationChanged(newConfig);
    }

    @Override
    public void activityOnConfigurationChanged(Configuration newConfig) {
        PocketSDK.getInstance().activityOnConfigurationChanged(newConfig);
    }

    @Override
    public void backPressed() {
        // Nothing happens on the press itself. All handling waits until PocketSDK calls onResult,
        // so if the callback never fires, the press has no effect.
        PocketSDK.getInstance().backPressed(new BackCallBack() {
            @Override
            public void onResult(int code) {
                // Code 0 continues with normal back handling. Any other value, for example 1,
                // exits the game through SDKHelper.gameExit instead of going back.
                if (code == 0) {
                    superBackPressed();
                } else {
                    SDKHelper.gameExit();
                }
            }
        });
    }

    /**
     * 包裹super.backPressed，供匿名回调调用
     */
    private void superBackPressed() {
        // Runs the parent adapter's default back handling, which the backPressed override
        // otherwise replaces entirely.
        super.backPressed();
    }

    @Override
    public void requestPermission(Activity activity, int requestCode, String[] permissions) {
        // Requests, checks and the settings screen bypass PocketSDK, so changes to permission flow
        // belong in PermissionUtils.
        PermissionUtils.getInstance().requestPermission(activity, requestCode, permissions);
    }

    @Override
    public void checkPermission(Activity activity, int requestCode, String[] permissions) {
        PermissionUtils.getInstance().checkPermission(activity, requestCode, permissions);
    }

    @Override
    public void openPermissionsSetting(Activity activity, int requestCode, String[] permissions) {
        PermissionUtils.getInstance().openPermissionsSetting(activity, requestCode, permissions);
    }
}
