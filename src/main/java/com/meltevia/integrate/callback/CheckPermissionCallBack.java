/*
 * Answers a permission check with a single text code.
 */
package com.meltevia.integrate.callback;

public interface CheckPermissionCallBack {
    /**
     * "0" granted, "1" not granted.
     */
    void result(String code);
}
