/*
 * Three outcomes of a request: success with data, failure, or exception.
 */
package com.android.sdk.callback;

public interface RequestCallback {
    void success(Object data, String code, String msg);

    void fail(String code, String msg);

    void exception(Exception e);
}
