/*
 * Payment outcome. SDKHelper passes the order's pay way to paySuccess.
 */
package com.meltevia.integrate.callback;

public interface GamePayCallBack {
    void paySuccess(int code);

    void payFail(int code, int errorCode, String msg);

    void payCancel();
}
