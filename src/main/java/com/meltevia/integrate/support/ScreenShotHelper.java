/*
 * Singleton that forwards screenshot start and stop calls to the PocketScreenShotAdapter fetched
 * from AdapterManager. Until initAdapter has run, or while its result is null, both calls do
 * nothing.
 */
package com.meltevia.integrate.support;

import android.app.Activity;

import com.meltevia.integrate.AdapterManager;
import com.meltevia.integrate.adapter.PocketScreenShotAdapter;

public class ScreenShotHelper {

    private static ScreenShotHelper instance;
    private PocketScreenShotAdapter adapter;

    private ScreenShotHelper(){

    }
    public static ScreenShotHelper getInstance(){
        if (instance == null){
            instance = new ScreenShotHelper();
        }
        return instance;
    }

    public void initAdapter(){
        // The cast throws ClassCastException if the adapter stored under SCREENSHOT is not a
        // PocketScreenShotAdapter; a null result is stored as is.
        adapter = (PocketScreenShotAdapter)AdapterManager.getInstance().getAdapter(AdapterManager.SCREENSHOT);
    }
    public void startScreenShot(Activity mActivity){
        if (adapter != null){
            adapter.startScreenShotListen(mActivity);
        }
    }
    public void stopScreenShot(Activity mActivity){
        if (adapter != null){
            adapter.stopScreenShotListen(mActivity);
        }
    }
}
