/* Stand-in for the Samsung IAP 5 helper library (ErrorVo): result code and text of a store call. */
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {

    private final int mErrorCode;
    private final String mErrorString;

    public ErrorVo(int errorCode, String errorString) {
        mErrorCode = errorCode;
        mErrorString = errorString;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorString() {
        return mErrorString;
    }
}
