/*
 * Account-binding outcome: a BindAccResult on success, or codes and a message on failure.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.BindAccResult;

public interface BindAccCallBack {
    void bindSuccess(BindAccResult result);

    void bindFail(int code, int errorCode, String msg);
}
