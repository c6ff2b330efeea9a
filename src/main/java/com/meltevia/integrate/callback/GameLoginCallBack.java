/*
 * Login outcome: a LoginResult on success, or codes and a message otherwise.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.LoginResult;

public interface GameLoginCallBack {
    void loginSuccess(LoginResult result);

    void loginFail(int code, int errorCode, String msg);
}
