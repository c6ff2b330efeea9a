/*
 * Shows a two-button confirm dialog on the activity IntegrateManager holds and reports the user's
 * choice through a callback.
 */
package com.meltevia.achive;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.meltevia.integrate.manager.IntegrateManager;

/**
 * Dialogs shown over the game's activity.
 */
public class DialogFactory {

    public interface MsgDoubleCallback {
        void confirm();

        void cancel();
    }

    public static void showDoubleBtnDialog(String msg, final MsgDoubleCallback callback) {
        // The activity must already be stored in IntegrateManager, as MelteviaSDK.onCreate does;
        // with cancelling turned off, back or an outside touch cannot close it, so one of confirm
        // or cancel runs.
        new AlertDialog.Builder(IntegrateManager.getInstance().getActivity())
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.confirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .show();
    }
}
