/*
 * Passes SDK results on to the game's registered callbacks. Init, bind, share, pay and screenshot
 * results go straight to the matching callback in IntegrateManager's registry. A login result
 * first goes through the user adapter when one is present. gameExit runs the exit flow, then
 * finishes the activity and ends the process. Every method is static, and all shared state lives
 * in IntegrateManager.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;
import android.os.Process;

import com.meltevia.integrate.AdapterManager;
import com.meltevia.integrate.adapter.PocketUserAdapter;
import com.meltevia.integrate.bean.BindAccResult;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.bean.PayParams;
import com.meltevia.integrate.callback.LoginExCallback;
import com.meltevia.integrate.manager.IntegrateManager;
import com.meltevia.integrate.support.CallBackRegistry;

/**
 * Hands the SDK's results to the callbacks the game registered; a callback that was never set is
 * skipped.
 */
public class SDKHelper {

    /**
     * IntegrateManager creates this registry together with its single instance and has no setter
     * for it. The per-callback null check below is what skips callbacks the game never set.
     */
    private static CallBackRegistry registry() {
        return IntegrateManager.getInstance().getCallBackRegistry();
    }

    public static void initSuccess(Activity activity) {
        CallBackRegistry registry = registry();
        if (registry != null && registry.getGameInitCallBack() != null) {
            registry.getGameInitCallBack().initSuccess();
        }
    }

    public static void initFail(int code, String msg) {
        CallBackRegistry registry = registry();
        if (registry != null && registry.getGameInitCallBack() != null) {
            registry.getGameInitCallBack().initFail(code, msg);
        }
    }

    /**
     * The user adapter may complete the result before the game sees it.
     */
    public static void loginSuccess(LoginResult result) {
        // Looked up on each login, so an adapter registered after startup is still used.
        Object adapter = AdapterManager.getInstance().getAdapter(AdapterManager.USER);
        // The game's login callback runs only when loginExSuccess is called, with whatever result
        // it is given.
        LoginExCallback callback = new LoginExCallback() {
            @Override
            public void loginExSuccess(LoginResult loginResult) {
                CallBackRegistry registry = registry();
                if (registry != null && registry.getGameLoginCallBack() != null) {
                    registry.getGameLoginCallBack().loginSuccess(loginResult);
                }
            }
        };
        // With an adapter, the game hears of the login only if the adapter calls back. Without
        // one, the result is passed on unchanged.
        if (adapter != null) {
            ((PocketUserAdapter) adapter).loginSuccess(result, callback);
        } else {
            callback.loginExSuccess(result);
        }
    }

    public static void bindAccSuccess(BindAccResult result) {
        CallBackRegistry registry = registry();
        if (registry != null && registry.getBindAccCallBack() != null) {
            registry.getBindAccCallBack().bindSuccess(result);
        }
    }

    public static void bindAccFail(int code, int errorCode, String msg) {
        CallBackRegistry registry = registry();
        if (registry != null && registry.getBindAccCallBack() != null) {
            registry.getBindAccCallBack().bindFail(code, errorCode, msg);
        }
    }

    public static void socialSuccess(int code) {
        CallBackRegistry registry = registry();
        if (registry != null && registry.getSocialCallBack() != null) {
            registry.getSocialCallBack().socialSuccess(code);
        }
    }

    public static void socialFail(int code, String msg) {
        CallBackRegistry registry = registry();
        if (registry != null && registry.getSocialCallBack() != null) {
            registry.getSocialCallBack().socialFail(code, msg);
        }
    }

    /**
     * The game learns the pay way the order was paid with.
     */
    public static void paySuccess(PayParams params) {
        CallBackRegistry registry = registry();
        if (registry != null && registry.getGamePayCallBack() != null) {
            // Only the pay way reaches the game, so params with payWay 2 call paySuccess(2).
            registry.getGamePayCallBack().paySuccess(params.getPayWay());
        }
    }

    public static void payFail(int code, int errorCode, String msg) {
        CallBackRegistry registry = registry();
        if (registry != null && registry.getGamePayCallBack() != null) {
            registry.getGamePayCallBack().payFail(code, errorCode, msg);
        }
    }

    public static void payCancel() {
        CallBackRegistry registry = registry();
        if (registry != null && registry.getGamePayCallBack() != null) {
            registry.getGamePayCallBack().payCancel();
        }
    }

    public static void screenShot(String path) {
        CallBackRegistry registry = registry();
        if (registry != null && registry.getScreenShotCallBack() != null) {
            registry.getScreenShotCallBack().onScreenShot(path);
        }
    }

    /**
     * Ends the game: the exit flow runs, the activity finishes and the process is killed.
     */
    public static void gameExit() {
        Activity activity = IntegrateManager.getInstance().getActivity();
        // Passes null as the exit callback, so the user adapter's exit runs with the activity
        // still alive.
        IntegrateManager.getInstance().exit(activity, null);
        if (activity != null) {
            // Finish comes before the kill so the activity's own close path can start. Nothing
            // after killProcess runs.
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
