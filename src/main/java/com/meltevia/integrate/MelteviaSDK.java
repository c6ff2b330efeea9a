/*
 * Routes the game's calls to adapters looked up by key in AdapterManager; when a key has no
 * adapter it falls back to a base class instead of failing. onCreate stores the activity in
 * IntegrateManager, and onResume, onPause and DialogFactory read it back, so onCreate must come
 * first. Payment goes to PocketSDK, while makeOrder and saveGamePhotoToAlbum answer their
 * callbacks at once on the caller's thread. Configuration comes from a properties asset, cached
 * after the first successful read.
 */
package com.meltevia.integrate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannorio.sdk.base.util.BitmapUtils;
import com.meltevia.integrate.adapter.ActivityListenerAdapter;
import com.meltevia.integrate.adapter.PocketShareAdapter;
import com.meltevia.integrate.adapter.PocketUserAdapter;
import com.meltevia.integrate.adapter.PocketVoiceAdapter;
import com.meltevia.integrate.bean.CustomerServiceParam;
import com.meltevia.integrate.bean.PayParams;
import com.meltevia.integrate.bean.SDKConfigData;
import com.meltevia.integrate.bean.SocialParams;
import com.meltevia.integrate.bean.SubmitExtraDataParams;
import com.meltevia.integrate.callback.AskPermissionCallBack;
import com.meltevia.integrate.callback.BackPressedCallBack;
import com.meltevia.integrate.callback.BindAccCallBack;
import com.meltevia.integrate.callback.CheckPermissionCallBack;
import com.meltevia.integrate.callback.GameInitCallBack;
import com.meltevia.integrate.callback.GameLoginCallBack;
import com.meltevia.integrate.callback.GamePayCallBack;
import com.meltevia.integrate.callback.MakeOrderCallBack;
import com.meltevia.integrate.callback.OpenCustomerServiceCallback;
import com.meltevia.integrate.callback.SavePhotoCallBack;
import com.meltevia.integrate.callback.SocialCallBack;
import com.meltevia.integrate.callback.VoiceCallback;
import com.meltevia.integrate.manager.IntegrateManager;
import com.meltevia.integrate.sdk.PocketSDK;
import com.meltevia.integrate.support.CallBackRegistry;
import com.meltevia.integrate.support.ScreenShotHelper;
import com.renlara.permissions.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The game's entry point: each call keeps the game's callback in the registry and goes to the
 * adapter of its kind, whose results come back through SDKHelper.
 */
public class MelteviaSDK {

    private static final String CONFIG_FILE = "meltevia_config.properties";

    /**
     * Set only after a successful read; it stays null after a failure, so the next getData call
     * tries the file again.
     */
    private static SDKConfigData configData;

    /**
     * Used when no lifecycle adapter is in the build: only the base hooks run.
     */
    private static ActivityListenerAdapter defaultLifecycle = new ActivityListenerAdapter() {
    };

    /**
     * Casts the stored object, so a LIFECYCLE entry that is not an ActivityListenerAdapter throws
     * ClassCastException here; without an entry the single shared default is reused.
     */
    private static ActivityListenerAdapter lifecycle() {
        Object adapter = AdapterManager.getInstance().getAdapter(AdapterManager.LIFECYCLE);
        return adapter != null ? (ActivityListenerAdapter) adapter : defaultLifecycle;
    }

    private static PocketUserAdapter user() {
        Object adapter = AdapterManager.getInstance().getAdapter(AdapterManager.USER);
        // With no user adapter loaded, a new base instance is made on each call, so nothing set on
        // it lasts between calls and its hooks do nothing.
        return adapter != null ? (PocketUserAdapter) adapter : new PocketUserAdapter();
    }

    private static PocketShareAdapter share() {
        Object adapter = AdapterManager.getInstance().getAdapter(AdapterManager.SHARE);
        // Same fallback as user(): a new base instance per call, whose socialPlugin does nothing.
        return adapter != null ? (PocketShareAdapter) adapter : new PocketShareAdapter();
    }

    private static PocketVoiceAdapter voice() {
        Object adapter = AdapterManager.getInstance().getAdapter(AdapterManager.VOICE);
        // Same fallback as user(): a new base PocketVoiceAdapter per call when the VOICE key has
        // no adapter.
        return adapter != null ? (PocketVoiceAdapter) adapter : new PocketVoiceAdapter();
    }

    private static CallBackRegistry registry() {
        return IntegrateManager.getInstance().getCallBackRegistry();
    }

    /**
     * The game's settings from assets/meltevia_config.properties, read once; null when the file
     * cannot be read.
     */
    public static synchronized SDKConfigData getData(Activity activity) {
        // The check and the load run under the class lock, so concurrent callers never both read
        // the file once it has been cached.
        if (configData == null) {
            Properties properties = new Properties();
            try {
                InputStream in = activity.getAssets().open(CONFIG_FILE);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Returns without caching, so initSDK then hands null to the user adapter's init,
                // and a later call reads the file again.
                return null;
            }
            Map<String, String> values = new HashMap<>();
            // Copies every key into a plain String map; a line such as a=1 becomes key a with
            // value 1.
            for (String key : properties.stringPropertyNames()) {
                values.put(key, properties.getProperty(key));
            }
            configData = new SDKConfigData(values);
        }
        return configData;
    }

    // Application

    public static void applicationInit(Application application) {
        // Called from MelteviaApplication.attachBaseContext before the application's onCreate, so
        // this lifecycle() may be the first use of AdapterManager and trigger its reflective
        // loading of the adapters.
        lifecycle().applicationInit(application);
    }

    public static void applicationAttachBaseContext(Context base) {
        lifecycle().applicationAttachBaseContext(base);
    }

    public static void applicationOnCreate(Application application) {
        lifecycle().applicationOnCreate(application);
    }

    public static void applicationOnConfigurationChanged(Configuration newConfig) {
        lifecycle().applicationOnConfigurationChanged(newConfig);
    }

    // Activity

    public static void launchActivityOnCreate(Activity activity, Bundle savedInstanceState) {
        // Unlike onCreate, this does not store the activity in IntegrateManager.
        lifecycle().launchActivityOnCreate(activity, savedInstanceState);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before the adapter's onCreate, so the adapter and later calls read this activity
        // from IntegrateManager.
        IntegrateManager.getInstance().setActivity(activity);
        lifecycle().onCreate(activity, savedInstanceState);
    }

    public static void onResume() {
        lifecycle().onResume();
        // Screenshot watching starts after the adapter resumes and stops in onPause, both on the
        // activity from the last onCreate rather than one passed in.
        ScreenShotHelper.getInstance().startScreenShot(IntegrateManager.getInstance().getActivity());
    }

    public static void onPause() {
        lifecycle().onPause();
        ScreenShotHelper.getInstance().stopScreenShot(IntegrateManager.getInstance().getActivity());
    }

    public static void onDestroy() {
        lifecycle().onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void backPressed(BackPressedCallBack callBack) {
        // Stored before the adapter runs, so the adapter can answer through the registry.
        registry().setBackPressedCallBack(callBack);
        lifecycle().backPressed();
    }

    // Permissions

    public static void checkPermission(Activity activity, int requestCode, String[] permissions, CheckPermissionCallBack callBack) {
        // Permission callbacks go to PermissionUtils rather than the registry, and are set before
        // the adapter starts checking.
        PermissionUtils.getInstance().setCheckPermissionCallBack(callBack);
        lifecycle().checkPermission(activity, requestCode, permissions);
    }

    public static void requestPermission(Activity activity, int requestCode, String[] permissions, AskPermissionCallBack callBack) {
        PermissionUtils.getInstance().setAskPermissionCallBack(callBack);
        lifecycle().requestPermission(activity, requestCode, permissions);
    }

    public static void openPermissionsSetting(Activity activity, int requestCode, String[] permissions) {
        lifecycle().openPermissionsSetting(activity, requestCode, permissions);
    }

    // Game functions

    public static void initSDK(Activity activity, GameInitCallBack callBack) {
        registry().setGameInitCallBack(callBack);
        // Screenshot support is prepared before the user adapter's init, which gets the cached
        // config or null when the properties file could not be read.
        ScreenShotHelper.getInstance().initAdapter();
        user().init(activity, getData(activity));
    }

    public static void initVoice(Activity activity, VoiceCallback callback) {
        // Voice takes its callback directly instead of through the registry.
        voice().initVoice(activity, callback);
    }

    public static void startAudioSpeech(boolean translate) {
        voice().startAudioSpeech(translate);
    }

    public static void showLogin(Activity activity, int type, GameLoginCallBack callBack) {
        registry().setGameLoginCallBack(callBack);
        user().showLogin(activity, type);
    }

    public static void pay(Activity activity, PayParams params, GamePayCallBack callBack) {
        registry().setGamePayCallBack(callBack);
        // Payment goes to PocketSDK instead of an adapter from AdapterManager; the callback is
        // registered first.
        PocketSDK.getInstance().pay(activity, params);
    }

    /**
     * The game creates its orders itself: an order is made when it carries the game's order id.
     */
    public static void makeOrder(Activity activity, PayParams params, MakeOrderCallBack callBack) {
        registry().setMakeOrderCallBack(callBack);
        // isEmpty treats null and "" alike, so either fails with code 111101; any other id
        // succeeds at once with the same params, on the caller's thread.
        if (TextUtils.isEmpty(params.getOrderId())) {
            callBack.makeOrderFail(params.getPayWay(), 111101, "orderId is empty");
        } else {
            callBack.makeOrderSuccess(params);
        }
    }

    public static void bindAccount(Activity activity, int bindType, BindAccCallBack callBack) {
        registry().setBindAccCallBack(callBack);
        user().bindAccount(activity, bindType);
    }

    public static void socialPlugin(Activity activity, SocialParams params, SocialCallBack callBack) {
        registry().setSocialCallBack(callBack);
        share().socialPlugin(activity, params);
    }

    public static void gameEvent(Activity activity, SubmitExtraDataParams params, String info) {
        // No callback: the event goes to the user adapter and nothing is reported back.
        user().gameEvent(activity, params, info);
    }

    public static void openCustomerService(Activity activity, CustomerServiceParam param, OpenCustomerServiceCallback callBack) {
        registry().setOpenCustomerServiceCallback(callBack);
        user().openCustomerService(activity, param);
    }

    /**
     * Copies the image into the device's pictures; the result is false when the file does not
     * exist or cannot be copied.
     */
    public static void saveGamePhotoToAlbum(Activity activity, String path, SavePhotoCallBack callBack) {
        // A null path makes new File throw NullPointerException before the callback runs;
        // otherwise the result is true only when saveToPictures returns non-null.
        boolean result = BitmapUtils.saveToPictures(activity, new File(path)) != null;
        callBack.savePhotoResult(result, path);
    }
}
