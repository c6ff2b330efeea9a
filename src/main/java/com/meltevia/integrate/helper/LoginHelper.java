/*
 * Singleton implementing LoginInterface: autoLogin and showLogin both call OASISPlatform.login
 * with the same fixed second argument, -1, and loginSuccess overwrites the result's extra info
 * before passing the result to the listener.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;

import com.lannorio.sdk.OASISPlatform;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.callback.LoginExCallback;
import com.meltevia.integrate.interfaces.LoginInterface;

public class LoginHelper implements LoginInterface {

    private static LoginHelper instance;

    /**
     * Created on the first call; every later call returns that same instance.
     */
    public static LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    @Override
    public void autoLogin(Activity activity) {
        OASISPlatform.login(activity, -1);
    }

    @Override
    public void loginSuccess(final LoginResult loginResult, final LoginExCallback listener) {
        loginResult.setExInfo("");
        listener.loginExSuccess(loginResult);
    }

    @Override
    public void showLogin(Activity act, int loginWay) {
        OASISPlatform.login(act, -1);

    }


}
