/*
 * Wraps the KTPlay community SDK in static methods that do nothing unless
 * PlatformBridge.isKtPlayAvailable() is true. start reads the app key and secret from string
 * resources and starts KTPlay with notifications off; resume and pause forward the host activity's
 * lifecycle. Notifications are turned on only when the forum is shown or after loginAndListen logs
 * in the game user, whose id is the game code and SDK uid joined by an underscore. Status changes
 * are stored on SdkConfig.userInfo and forwarded to statusChangedListener.
 */
package com.lannorio.sdk.base.util;

import android.app.Activity;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ktplay.open.KTAccountManager;
import com.ktplay.open.KTError;
import com.ktplay.open.KTPlay;
import com.ktplay.open.KTUser;
import com.lannorio.sdk.OASISKtplayListener;

import io.fabric.sdk.android.Fabric;

public class KtplayWrapper
{
    private static String TAG = "OasisKTPlay";

    /**
     * This is read when each status event arrives, so a listener set after login still receives
     * later events. When it is null, events only update userInfo.
     */
    static OASISKtplayListener.OnStatusChangedListener statusChangedListener;

    public static void start(final Activity activity)
    {
        if (PlatformBridge.isKtPlayAvailable())
        {
            // Turned off before start, so KTPlay stays quiet until a game user is logged in or the
            // forum is opened.
            KTPlay.setNotificationEnabled(false);
            try
            {
                String appKey = activity.getResources().getString(BaseUtils.getResourceIdentifier("string", "ktplay_app_key"));
                String appSecret = activity.getResources().getString(BaseUtils.getResourceIdentifier("string", "ktplay_app_secret"));
                // An empty key or secret skips startup without error; a missing resource throws
                // and ends in the catch below.
                if(!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                    KTPlay.startWithAppKey(activity, appKey, appSecret);
                }
            }catch (Exception e){
                e.printStackTrace();
                Exception throwable = new Exception("SDK上报：OasisKTPlay.startWithAppKey; 4.15.16", e);
                // The wrapped exception is sent to Crashlytics only when Fabric has been
                // initialized; otherwise it is only printed.
                if (Fabric.isInitialized()) {
                    Crashlytics.logException(throwable);
                }
            }
        }

    }

    public static void resume(final Activity activity)
    {
        if (PlatformBridge.isKtPlayAvailable())
        {
            KTPlay.onResume(activity);
        }
    }

    public static void pause(final Activity activity)
    {
        if (PlatformBridge.isKtPlayAvailable())
        {
            KTPlay.onPause(activity);
        }
    }

    public static void showForum(final Activity activity)
    {
        // The forum needs both KTPlay and an SDK login; if either is missing, a toast is shown
        // instead.
        if (PlatformBridge.isKtPlayAvailable() && BaseUtils.isLoggedIn())
        {
            KTPlay.setNotificationEnabled(true);
            if (KTAccountManager.isLoggedIn())
            {
                KTPlay.show();
            }else
            {
                // When KTPlay has no logged-in user, one is logged in first and the forum is shown
                // only after a successful result. A failed login shows the same toast as above.
                KTAccountManager.loginWithGameUser(GameConfig.getInstance().gameCode + "_" + SdkConfig.userInfo.uid, new KTAccountManager.KTGameUserLoginListener() {
                    @Override
                    public void onLoginResult(boolean ret, String tips, KTUser user, KTError err) {
                        if (ret) {
                            BaseUtils.logError(TAG, "Ktplay 登录成功：gameUserId="+user.gameUserId);
                            KTPlay.show();
                        }else{
                            BaseUtils.logError(TAG, "Ktplay 登录失败");
                            BaseUtils.showStringResToast(activity, "oasisgames_sdk_forum_2");
                        }
                    }
                });
            }
        }else
        {
            BaseUtils.showStringResToast(activity, "oasisgames_sdk_forum_2");
        }
    }

    public static void loginAndListen()
    {
        if (PlatformBridge.isKtPlayAvailable())
        {
            // SdkConfig.userInfo must be set before this call, since its uid is read directly to
            // build the KTPlay user id.
            KTAccountManager.loginWithGameUser(GameConfig.getInstance().gameCode + "_" + SdkConfig.userInfo.uid, new KTAccountManager.KTGameUserLoginListener()
            {
                @Override
                public void onLoginResult(boolean ret, String tips, KTUser user, KTError err)
                {
                    if (ret)
                    {
                        BaseUtils.logError(TAG, "Ktplay 登录成功：gameUserId=" + user.gameUserId);
                        // The status listener is registered only after a successful login; a
                        // failed login leaves notifications as they were.
                        KTPlay.setOnActivityStatusChangedListener(new KTPlay.OnActivityStatusChangedListener() {
                            @Override
                            public void onActivityChanged(boolean isNew) {
                                if (SdkConfig.userInfo != null)
                                {
                                    SdkConfig.userInfo.setBbsIsNewInfo(isNew);
                                }
                                if (statusChangedListener != null)
                                {
                                    statusChangedListener.onStatusChangedListener(isNew);
                                }
                            }
                        });
                        KTPlay.setNotificationEnabled(true);
                    }else
                    {
                        BaseUtils.logError(TAG, "Ktplay 登录失败");
                    }
                }
            });
        }
    }

    public static void logout()
    {
        if (PlatformBridge.isKtPlayAvailable())
        {
            KTAccountManager.logout();
        }
    }

    public static void setLanguage(String language, String country)
    {
        if (PlatformBridge.isKtPlayAvailable())
        {
            // The SDK's tw language code is passed to KTPlay as zh-TW; other codes pass through
            // unchanged, and language must not be null.
            if (language.equalsIgnoreCase("tw"))
            {
                language = "zh-TW";
            }
            KTPlay.setLanguage(language, country);
        }
    }

    public static void setOnSoundStartListener(final OASISKtplayListener.OnSoundStartListener listener)
    {
        if (PlatformBridge.isKtPlayAvailable())
        {
            // The given listener is called without a null check, so it must be non-null; the same
            // holds for the stop listener below.
            KTPlay.setOnSoundStartListener(new KTPlay.OnSoundStartListener() {
                @Override
                public void onSoundStart()
                {
                    listener.onSoundStart();
                }
            });
        }

    }
    public static void setOnSoundStopListener(final OASISKtplayListener.OnSoundStopListener listener)
    {
        if (PlatformBridge.isKtPlayAvailable())
        {
            KTPlay.setOnSoundStopListener(new KTPlay.OnSoundStopListener() {
                @Override
                public void onSoundStop()
                {
                    listener.onSoundStop();
                }
            });
        }

    }

    public static void setOnStatusChangedListener(OASISKtplayListener.OnStatusChangedListener listener)
    {
        if (PlatformBridge.isKtPlayAvailable())
        {
            // When KTPlay is unavailable the call is ignored, and any earlier listener stays in
            // place.
            statusChangedListener = listener;
        }
    }
}
