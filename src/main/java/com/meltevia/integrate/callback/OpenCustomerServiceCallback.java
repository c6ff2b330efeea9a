/*
 * Reports the result of opening customer service: type, code and message.
 */
package com.meltevia.integrate.callback;

public interface OpenCustomerServiceCallback {
    void openCustomerServiceBack(int type, int errorCode, String errorMsg);
}
