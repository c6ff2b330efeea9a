package com.calsaza.interfaces;

import android.content.Context;
import android.util.Log;

import com.calsaza.bean.Notifier;

/**
 * Used when the game sets no callback: received messages are only logged.
 */
public class DefaultPushCallback extends AbsPushCallback {

    private static final String TAG = "OasGames_Push";

    @Override
    public void onMessageReceived(Context context, Notifier notifier) {
        Log.e(TAG, "push message received");
    }
}
