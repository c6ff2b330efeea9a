/*
 * Login contract: auto login, showing login for a login way, and handing a login success on
 * through a LoginExCallback.
 */
package com.meltevia.integrate.interfaces;

import android.app.Activity;

import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.callback.LoginExCallback;

public interface LoginInterface {
    void autoLogin(Activity activity);

    void loginSuccess(LoginResult loginResult, LoginExCallback listener);

    void showLogin(Activity activity, int loginWay);
}
