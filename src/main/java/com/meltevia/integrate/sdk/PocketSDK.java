/*
 * Serves as the single entry point the game calls, forwarding payment, login, events, sharing and
 * lifecycle calls to helper singletons or directly to OASISPlatform. Two pieces of state tie the
 * calls together: the static application stored by applicationInit and the activity stored by
 * initSDK. Both are passed to LifeCycleHelper.getInstance on every lifecycle call. applicationInit
 * is expected to run first and initSDK before the activity lifecycle calls; until then those calls
 * pass null for the missing value, and only onResume checks for that.
 */
package com.meltevia.integrate.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.lannorio.sdk.OASISPlatform;
import com.meltevia.integrate.bean.CustomerServiceParam;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.bean.PayParams;
import com.meltevia.integrate.bean.SDKConfigData;
import com.meltevia.integrate.bean.SocialParams;
import com.meltevia.integrate.bean.SubmitExtraDataParams;
import com.meltevia.integrate.callback.LoginExCallback;
import com.meltevia.integrate.helper.GameEventHelper;
import com.meltevia.integrate.helper.LifeCycleHelper;
import com.meltevia.integrate.helper.LoginHelper;
import com.meltevia.integrate.helper.PayHelper;
import com.meltevia.integrate.helper.SDKHelper;
import com.meltevia.integrate.helper.ShareHelper;
import com.meltevia.integrate.interfaces.BackCallBack;
import com.meltevia.integrate.interfaces.InitCallBack;
import com.meltevia.integrate.interfaces.LifeCycleInterface;
import com.renlara.permissions.PermissionUtils;

public class PocketSDK implements LifeCycleInterface {

    private static PocketSDK instance;
    /**
     * Static because the application callbacks set it before any activity exists; read on every
     * LifeCycleHelper lookup.
     */
    private static Application application;
    /**
     * Assigned only by initSDK, so it stays null before that call.
     */
    private Activity activity;
    private SDKConfigData sdkParams;
    private static final int UNKNOWN_ERROR = 111101;

    private static final String TAG = "PocketSDK";

    private PocketSDK() {
    }

    public static PocketSDK getInstance() {
        if (instance == null) {
            instance = new PocketSDK();
        }
        return instance;
    }

    public void exit(Activity activity) {
    }

    public void pay(Activity context, PayParams param) {
        PayHelper.getInstance().pay(context, param);
    }

    /**
     * json_msg is not used; the call only opens the store page.
     */
    public void openEvaluationSystem(Activity activity, String json_msg) {
        openEvaluation(activity);
    }

    private void openEvaluation(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds a market-scheme link to this app's own store page, using its package name.
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        // A null result means no installed app handles the market link; starting the intent then
        // would throw ActivityNotFoundException, so the call does nothing instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {//可以接收
            activity.startActivity(intent);
        }
    }

    public void initSDK(final Activity activity, final SDKConfigData sdkParams) {
        //同步sdk参数
        this.sdkParams = sdkParams;
        this.activity = activity;

        // The params and activity are saved before the helper init runs; failure is reported to
        // SDKHelper.initFail with code -1.
        initSDK(activity);
    }

    private void initSDK(final Activity activity) {
        LifeCycleHelper.getInstance(application, activity).initSDK(activity, new InitCallBack() {

            @Override
            public void success() {
                SDKHelper.initSuccess(activity);
            }

            @Override
            public void fail() {
                SDKHelper.initFail(-1, "unkown");
            }

        });
    }


    public void loginSuccess(LoginResult loginResult,
        LoginExCallback loginExCallback) {
        LoginHelper.getInstance().loginSuccess(loginResult, loginExCallback);
    }

    public void gameEvent(Activity activity,
        SubmitExtraDataParams submitExtraDataParams, String exInfo) {
        GameEventHelper.getInstance().gameEvent(activity, submitExtraDataParams, exInfo);
    }

    //hide or show
    public void setFloatVisible(Activity context, boolean visible) {

    }

    public void autoLogin(Activity activity) {
        LoginHelper.getInstance().autoLogin(activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LifeCycleHelper.getInstance(application, activity).onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
        LifeCycleHelper.getInstance(application, activity).onPause();
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
        // Skips the helper call until both applicationInit and initSDK have stored their values.
        if (application != null && activity != null) {
            LifeCycleHelper.getInstance(application, activity).onResume();
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        LifeCycleHelper.getInstance(application, activity).onDestroy();
    }


    @Override
    public void applicationOnCreate(Application application) {
        LifeCycleHelper.getInstance(application, activity).applicationOnCreate(application);
    }

    @Override
    public void activityAttachBaseContext(Context base) {
        LifeCycleHelper.getInstance(application, activity)
                .activityAttachBaseContext(base);
    }

    @Override
    public void applicationAttachBaseContext(Context base) {
        LifeCycleHelper.getInstance(application, activity)
                .applicationAttachBaseContext(base);
    }

    @Override
    public void applicationInit(Application application) {
        // Must run before the other lifecycle calls, which read this field when looking up
        // LifeCycleHelper.
        PocketSDK.application = application;

        MultiDex.install(application);
    }

    @Override
    public void applicationOnConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void activityOnConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to PermissionUtils, not to LifeCycleHelper.
        PermissionUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void backPressed(BackCallBack callBack) {
        // Hands the back press to LifeCycleHelper.exit with the saved activity, passing callBack
        // through unchanged.
        LifeCycleHelper.getInstance(application, activity).exit(activity, callBack);
    }

    public void showLogin(Activity context, int type) {
        LoginHelper.getInstance().showLogin(context, type);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        LifeCycleHelper.getInstance(application, activity)
            .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void openCustomerService(Activity activity, CustomerServiceParam customerService) {
        if (customerService == null) {
            return;
        }
        // Type "0" or an empty type opens customer service contact, "1" opens feedback, and any
        // other value does nothing.
        if (!TextUtils.isEmpty(customerService.getType())) {
            if (customerService.getType().equals("0")) {
                OASISPlatform.contactCustomerService(activity );
            } else if (customerService.getType().equals("1")) {
                OASISPlatform.showFeedback(activity);
            }
        } else {
            OASISPlatform.contactCustomerService(activity);
        }
    }

    public void openPersonalCenter(Activity activity, String json_msg) {
        if (activity != null) {
            OASISPlatform.showPersonalCenter(activity);
        }
    }

    /**
     * code is not used; binding opens the same personal center screen as openPersonalCenter, and a
     * null activity is ignored.
     */
    public void bindAccount(Activity activity, int code) {
        if (activity != null) {
            OASISPlatform.showPersonalCenter(activity);
        }
    }

    public void socialPlugin(Activity activity, SocialParams socialParams) {
        ShareHelper.getInstance().socialPlugin(activity, socialParams);
    }
}
