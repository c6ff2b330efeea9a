/*
 * Init result with no data: success or fail.
 */
package com.meltevia.integrate.interfaces;

public interface InitCallBack {
    void success();

    void fail();
}
