/*
 * Receives the login result once the user adapter has handled it.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.LoginResult;

public interface LoginExCallback {
    void loginExSuccess(LoginResult result);
}
