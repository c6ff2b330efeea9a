/*
 * Back-press hook that is given a single int code.
 */
package com.meltevia.integrate.callback;

public interface BackPressedCallBack {
    void backPressedCallback(int code);
}
