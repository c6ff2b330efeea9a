/*
 * Implements lifecycle hooks for the OASISPlatform integration and sets up the platform, Facebook,
 * Twitter and Adjust when the application is created. A single instance keeps the most recent
 * Activity from onCreate and hands it to OASISPlatform's pause, start, resume, stop and destroy
 * tracking. initSDK starts OASISPlatform with a language read from stored data, then registers a
 * callback object. That object turns account-binding, reload, share and push-token events into
 * SDKHelper notifications. A nested lifecycle tracker counts started activities to detect
 * foreground and background switches, and forwards resume and pause to Adjust.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.calsaza.OasGameSDKPush;
import com.calsaza.bean.PushParamBean;
import com.calsaza.bean.PushType;
import com.calsaza.utils.DeviceUtil;
import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.OASISPlatformConstant;
import com.lannorio.sdk.OASISPlatformInterface;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.base.entity.FBPageInfo;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.util.EventReporter;
import com.lannorio.sdk.base.util.AdjustAttributionListener;
import com.lannorio.sdk.base.util.PlatformBridge;
import com.meltevia.integrate.MelteviaSDK;
import com.meltevia.integrate.bean.BindAccResult;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.interfaces.BackCallBack;
import com.meltevia.integrate.interfaces.InitCallBack;
import com.meltevia.integrate.interfaces.LifeCycleInterface;
import com.renlara.permissions.PermissionUtils;
import com.twitter.sdk.android.core.Twitter;

public class LifeCycleHelper implements LifeCycleInterface {
    private static LifeCycleHelper instance;
    /**
     * Holds the task id of the most recently started activity, written by ForegroundTracker; it
     * stays 0 until the first activity starts.
     */
    public static int taskId = 0;

    /**
     * Only the first call's application and activity are stored; later calls return the existing
     * instance and ignore their arguments.
     */
    public static LifeCycleHelper getInstance(Application application, Activity activity) {
        if (instance == null) {
            synchronized (LifeCycleHelper.class) {
                instance = new LifeCycleHelper(application, activity);
            }
        }
        return instance;
    }

    /**
     * Replaced on every onCreate, so the tracking calls below always act on the last created
     * activity. Before that, it is the activity given to getInstance.
     */
    private Activity activity;
    private Application application;

    private LifeCycleHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onPause() {
        OASISPlatform.trackOnPause(activity);
    }

    @Override
    public void onStart() {
        OASISPlatform.trackOnStart(activity);
    }

    @Override
    public void onRestart() {
        OASISPlatform.trackOnRestart(activity);
    }

    @Override
    public void onResume() {
        OASISPlatform.trackOnResume(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop() {
        OASISPlatform.trackOnStop(activity);
    }

    @Override
    public void onDestroy() {
        OASISPlatform.destroy(activity);
    }

    @Override
    public void applicationOnCreate(Application application) {
        FacebookSdk.sdkInitialize(application); //初始化facebook sdk
        AppEventsLogger.activateApp(application);
        Twitter.initialize(application);
        PlatformBridge.initVk(application);
        com.lannorio.sdk.base.util.LanguageUtils.onApplicationCreate(application);
        // Adjust setup sits in its own try block, so a missing resource or config error only
        // prints a stack trace. The rest of applicationOnCreate, including tracker registration,
        // still runs.
        try {
            String adjustAppToken = application.getResources().getString(com.lannorio.sdk.base.util.BaseUtils.getResourceIdentifier("string", "adjust_app_token"));
            String sandbox = application.getResources().getString(com.lannorio.sdk.base.util.BaseUtils.getResourceIdentifier("string", "oasis_sdk_Environment"));
            int trackerId = com.lannorio.sdk.base.util.BaseUtils.getResourceIdentifier("string", "adjust_tracker_token");
            // Only the exact string "sandbox" selects the sandbox environment; any other value,
            // including "Sandbox", uses production.
            String type = "sandbox".equals(sandbox) ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(application, adjustAppToken, type);
            // trackerId is used as a resource id only when non-zero, since 0 is never a valid
            // Android resource id; otherwise no default tracker is set.
            if (trackerId != 0) {
                config.setDefaultTracker(application.getResources().getString(trackerId));
            }
            config.setOnAttributionChangedListener(new AdjustAttributionListener());
            // With buffering off, Adjust sends each tracked event right away rather than batching
            // it.
            config.setEventBufferingEnabled(false);
            Adjust.onCreate(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered whether or not the Adjust setup succeeded, so Adjust.onResume and onPause are
        // still called when an exception skipped Adjust.onCreate.
        application.registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    @Override
    public void activityAttachBaseContext(Context base) {

    }

    @Override
    public void applicationAttachBaseContext(Context base) {

    }

    @Override
    public void applicationInit(Application application) {

    }

    @Override
    public void applicationOnConfigurationChanged(Configuration newConfig) {
        com.lannorio.sdk.base.util.LanguageUtils.onConfigurationChanged(newConfig);
    }

    @Override
    public void activityOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reports the end result immediately without prompting; activity is not used, and callback
     * must be non-null.
     */
    public void exit(Activity activity, final BackCallBack callback) {
        Log.e("exit", "exit");
        callback.onResult(1);//0表示继续，1表示结束
    }

    /**
     * Defaults to "EN". A stored oasgame_language value must exactly match a Language constant
     * name, because valueOf throws IllegalArgumentException otherwise, for example on "en" in
     * lower case.
     */
    private OASISPlatformConstant.Language getLanguage(Activity activity) {
        String lang = "EN";
        if (MelteviaSDK.getData(activity).contains("oasgame_language")) {
            lang = MelteviaSDK.getData(activity).getValue("oasgame_language");
        }
        return OASISPlatformConstant.Language.valueOf(lang);
    }

    public static void setTaskId(int mTaskId) {
        taskId = mTaskId;
    }

    /**
     * SDKHelper.initSuccess is called as soon as OASISPlatform.init returns, before the callback
     * object below is registered. The game is therefore told of success before any platform events
     * can be delivered here.
     */
    public void initSDK(Activity activity, InitCallBack callback) {
        // OasisSDK初始化
        OASISPlatform.init(activity, false, getLanguage(activity));
        OASISPlatform.openLoginStyleForVK(activity, true);

        //通知游戏方初始化成功
        SDKHelper.initSuccess(activity);
        // 注册回调接口
        OASISPlatform.setOASISPlatformInterfaceImpl(new OASISPlatformInterface() {

            @Override
            public void quitApplication(int loginType, String extInfo) {
            }

            @Override
            public void fbShareCallback(int errorCode, int shareId, String msg) {
            }

            @Override
            public void fbRequestCallback(int errorCode, int id, String msg) {
            }

            // 绑定账号回调
            @Override
            public void connectCallback(String platform, int user_id, String imm_str, UserInfo userInfo, String desc) {
                // A user_id of -1 is reported as a successful bind. Any other value is passed to
                // bindAccFail as the first code, together with -1 and a fixed message.
                Log.e("road7", "connectCallback");
                // 绑定成功
                if (user_id == -1) {
                    BindAccResult bindAccResult = new BindAccResult();
                    bindAccResult.setType(refelctLoginWay(platform));
                    SDKHelper.bindAccSuccess(bindAccResult);
                } else {
                    SDKHelper.bindAccFail(user_id, -1, "bind fail");
                }
            }

            // 重载游戏
            @Override
            public void reloadGame(UserInfo userInfo) {
                // This is the login path. The platform name becomes a login-way code, an Adjust
                // "Login" event is tracked on the stored activity, and then the game is notified
                // through SDKHelper.loginSuccess.
                int loginType = refelctLoginWay(userInfo.getPlatform());
                LoginResult loginResult = new LoginResult();
                loginResult.setToken(userInfo.getToken());
                loginResult.setLoginWay(loginType);
                loginResult.setUserId(userInfo.getUid());
                OASISPlatform.trackEventByAdjust(activity,"Login");
                SDKHelper.loginSuccess(loginResult);
            }

            @Override
            public void shareCallback(String msg, int shareId, String title, String pic) {
                // shareId -1 is reported as success 200. Id 4 becomes failure 111103 and any other
                // id becomes 111101, in both cases passing pic as the message.
                if (shareId == -1) {
                    SDKHelper.socialSuccess(200);
                } else if (shareId == 4) {
                    SDKHelper.socialFail(111103, pic);
                } else {
                    SDKHelper.socialFail(111101, pic);
                }
            }

            @Override
            public void paymentCallback(String msg, int resultCode, String productInfo) {

            }

            @Override
            public void deviceTokenCallback(String refreshedToken) {
                if (!TextUtils.isEmpty(refreshedToken)) {
                    Log.e("oasGame pushToken", refreshedToken);
                    // The token is stored only when a push parameter bean already exists and the
                    // device's local push type is Firebase; otherwise it is just logged.
                    if (refreshedToken != null && OasGameSDKPush.getInstance().getPushParamBean() != null) {
                        if (DeviceUtil.getLocalPushType(activity) == PushType.PUSH_FIREBASE.getValue()) {
                            PushParamBean bean = OasGameSDKPush.getInstance().getPushParamBean();
                            bean.setPushToken(refreshedToken);
                        }
                    }
                } else {
                    Log.e("oasGames", "pushToken is null");
                }
            }

            @Override
            public void fbFriendsListCallback(int errorCode, int requestType, FBPageInfo fbPageInfo) {
            }

            @Override
            public void vkFriendsListCallback(int errorCode, String requestType, String data, String msg) {
            }

            @Override
            public void getExtendValue(String payWay, String id, String priceProductId, String packageType, OasisCallback oasisCallback) {

            }

        });

    }

    /**
     * Maps platform names to login-way codes; for example "google" gives 17 and "oas" gives 20.
     * Any name not listed returns 0.
     */
    private int refelctLoginWay(String platform) {
        int loginType = 0;
        switch (platform) {
            case "auto":
                loginType = 11;
                break;
            case "facebook":
                loginType = 13;
                break;
            case "google":
                loginType = 17;
                break;
            case "line":
                loginType = 22;
                break;
            case "mobile":
                loginType = 23;
                break;
            case "email":
                loginType = 24;
                break;
            case "twitter":
                loginType = 21;
                break;
            case "vk":
                loginType = 25;
                break;
            case "oas":
                loginType = 20;
                break;
        }
        return loginType;
    }


    /**
     * adjust生命周期管理
     */
    private static final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Starts at -1 so the first start can be told apart from a return to foreground: -1 is
         * reset to 0 and then becomes 1, without a restore event.
         */
        private int activityCount = -1;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }

        @Override
        public void onActivityResumed(Activity activity) {
            // Adjust is told about every activity resume and pause, not only app-level foreground
            // changes.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityStarted(Activity activity) {
            int curTaskId = activity.getTaskId();
            // Stores the task of whichever activity started last into the static taskId.
            setTaskId(curTaskId);
            // The check runs before the increment. A count of 0 here means every started activity
            // had stopped, so this start is a return from background.
            if (activityCount == 0) { // 应用从后台切到前台
                com.lannorio.sdk.base.report.AnalyticsReporter.trackEvent("sdk_restore", null, null);
                new EventReporter().restore();
            }
            // At launch, -1 skips the restore branch above, is reset to 0 and is then incremented
            // to 1. Later starts only add to the count.
            if (activityCount == -1) { // App init
                activityCount = 0;
            }
            activityCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Each stop undoes one start. Reaching 0 means no started activity remains, so the
            // background branch runs once per transition, for example 2 to 1 to 0 after two stops.
            activityCount--;
            if (activityCount == 0) { // App went to background
                com.lannorio.sdk.base.report.AnalyticsReporter.trackEvent("sdk_enterback", null, null);
                new EventReporter().onEnterBackground();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to PermissionUtils, not OASISPlatform, which matches where
        // PocketDLifecycle sends permission requests.
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
