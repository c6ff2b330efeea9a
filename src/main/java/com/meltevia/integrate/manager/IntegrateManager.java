/*
 * Keeps the game's activity and callback registry in one lazily created instance. SDKHelper reads
 * both through getInstance, and exit hands the game's leaving to the user adapter.
 */
package com.meltevia.integrate.manager;

import android.app.Activity;

import com.meltevia.integrate.AdapterManager;
import com.meltevia.integrate.adapter.PocketUserAdapter;
import com.meltevia.integrate.callback.GameExitCallBack;
import com.meltevia.integrate.support.CallBackRegistry;

/**
 * Holds the game's activity and the registry of the game's callbacks.
 */
public class IntegrateManager {

    private static IntegrateManager instance;

    private Activity activity;
    /**
     * Created together with the instance and never replaced, so every caller shares the same
     * registry.
     */
    private CallBackRegistry callBackRegistry = new CallBackRegistry();

    private IntegrateManager() {
    }

    /**
     * Synchronized, so two threads calling this at the same time still get one instance.
     */
    public static synchronized IntegrateManager getInstance() {
        if (instance == null) {
            instance = new IntegrateManager();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public CallBackRegistry getCallBackRegistry() {
        return callBackRegistry;
    }

    /**
     * Tells the user adapter the game is leaving.
     */
    public void exit(Activity activity, GameExitCallBack callBack) {
        // The callback is stored before the adapter's exit runs, so it is already in the registry
        // by then.
        callBackRegistry.setGameExitCallBack(callBack);
        Object adapter = AdapterManager.getInstance().getAdapter(AdapterManager.USER);
        if (adapter != null) {
            ((PocketUserAdapter) adapter).exit(activity);
        }
    }
}
