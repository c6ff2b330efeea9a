/*
 * Receives each screenshot path that ScreenShotListenManager reports through SDKHelper.
 */
package com.meltevia.integrate.callback;

public interface ScreenShotCallBack {
    void onScreenShot(String imagePath);
}
