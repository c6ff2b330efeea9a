/*
 * Adapts the integration layer's screenshot hooks to ScreenShotListenManager: each start or stop
 * call gets a manager from newInstance for the given activity and calls startListen or stopListen
 * on it.
 */
package com.renlara.getscreenshot;

import android.app.Activity;

import com.meltevia.integrate.adapter.PocketScreenShotAdapter;
import com.renlara.getscreenshot.manager.ScreenShotListenManager;

public class PocketGScreenShot extends PocketScreenShotAdapter{

    @Override
    public void startScreenShotListen(Activity activity){
        ScreenShotListenManager manager = ScreenShotListenManager.newInstance(activity);
        manager.startListen();
    }

    @Override
    public void stopScreenShotListen(Activity activity){
        ScreenShotListenManager manager = ScreenShotListenManager.newInstance(activity);
        manager.stopListen();
    }

}
