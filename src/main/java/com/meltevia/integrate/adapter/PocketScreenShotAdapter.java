/*
 * Default screenshot adapter whose start and stop methods do nothing.
 */
package com.meltevia.integrate.adapter;

import android.app.Activity;

public class PocketScreenShotAdapter {
    public void startScreenShotListen(Activity mActivity) {
    }

    public void stopScreenShotListen(Activity mActivity) {
    }
}
