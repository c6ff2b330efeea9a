/*
 * Base class whose hook methods receive activity and application lifecycle, permission,
 * configuration and back-key events, mostly as empty bodies that subclasses override as needed.
 * onPause and onResume report to ActivityStateHelper. backPressed passes the event to the
 * back-pressed callback in IntegrateManager's CallBackRegistry. The deprecated onBackPressed
 * instead shows a one-item ChooseDialog whose confirm button exits through IntegrateManager and
 * kills the process.
 */
package com.meltevia.integrate.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltevia.integrate.helper.ActivityStateHelper;
import com.meltevia.integrate.manager.IntegrateManager;
import com.meltevia.integrate.util.ResourceUtil;
import com.meltevia.integrate.view.ChooseDialog;
import com.meltevia.integrate.view.ChooseItemListener;

public abstract class ActivityListenerAdapter {

    /**
     * Kept as a field so the touch listeners created inside onBackPressed can dismiss it; each
     * onBackPressed call replaces it with a new dialog.
     */
    ChooseDialog chooseView;

    public void onCreate(Activity activity, Bundle bundle) {
    }

    public void onPause() {
        // An override that skips super.onPause() leaves ActivityStateHelper without the pause
        // notice; the same holds for onResume.
        ActivityStateHelper.onActivityPause();
    }

    public void onRestart() {
    }

    public void onResume() {
        ActivityStateHelper.onActivityResume();

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void activityAttachBaseContext(Context context) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void applicationOnCreate(Application application) {
    }

    public void applicationAttachBaseContext(Context context) {
    }

    public void launchActivityOnCreate(Activity activity, Bundle bundle) {
    }

    public void applicationInit(Application application) {
    }

    public void applicationOnConfigurationChanged(Configuration configuration) {
    }

    public void activityOnConfigurationChanged(Configuration configuration) {
    }

    public void requestPermission(Activity activity, int requestCode, String[] permissions) {
    }

    public void checkPermission(Activity activity, int requestCode, String[] permissions) {
    }

    public void openPermissionsSetting(Activity activity, int requestCode, String[] permissions) {
    }

    @Deprecated
    public void onBackPressed() {
        // The dialog is built on whichever activity IntegrateManager currently holds, not on one
        // passed in.
        chooseView = ChooseDialog.newInstance(IntegrateManager.getInstance().getActivity());

        chooseView.setItemListener(new ChooseItemListener() {
            @Override
            public int onItemCount() {
                // Reports a single item, so onCreateItem and onModifyItem handle one view and
                // never consult the position argument.
                return 1;
            }

            public String onCreateItem(final Context context) {
                return "pack_view";
            }

            // Clicks do nothing here; both buttons act through the touch listeners set in
            // onModifyItem.
            public void onItemClick(Context context, int position) {
            }

            public void onModifyItem(Context context, View view, int position) {

                // Views are looked up by resource name through ResourceUtil, so the item view must
                // contain all six ids; findViewById returns null for a missing one and the setter
                // calls below would then throw a NullPointerException.
                LinearLayout configLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "logout_back_config"));
                LinearLayout cancelLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "logout_back_cancel"));
                TextView configTipsText = (TextView) view.findViewById(ResourceUtil.getId(context, "logout_tips_config"));
                TextView cancelTipsText = (TextView) view.findViewById(ResourceUtil.getId(context, "logout_tips_cancel"));
                TextView contentText = (TextView) view.findViewById(ResourceUtil.getId(context, "logout_txt"));
                TextView titleText = (TextView) view.findViewById(ResourceUtil.getId(context, "logout_title"));
                //设置对应的资源
                configLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, "weixin_btn"));
                configTipsText.setText(ResourceUtil.getString(context, "back_config"));
                cancelLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, "qq_btn"));
                cancelTipsText.setText(ResourceUtil.getString(context, "back_cancel"));
                contentText.setText(ResourceUtil.getString(context, "back_content"));
                titleText.setText(ResourceUtil.getString(context, "back_title"));
                // Returning true consumes ACTION_DOWN, which is what lets this listener receive
                // the later ACTION_UP or ACTION_CANCEL of the same gesture; the press shows as
                // alpha 0.5 and is undone on UP or CANCEL.
                configLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.setAlpha(0.5f);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.setAlpha(1.0f);
                            // On release the dialog is dismissed first, then IntegrateManager's
                            // exit runs with a null second argument, the activity finishes and the
                            // process is killed, so nothing after killProcess runs.
                            chooseView.dismiss();
                            IntegrateManager.getInstance().exit(IntegrateManager.getInstance().getActivity(), null);
                            IntegrateManager.getInstance().getActivity().finish();
                            Process.killProcess(Process.myPid());
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            v.setAlpha(1.0f);
                        }
                        return true;
                    }
                });
                // Same press feedback as the confirm button, but release only dismisses the dialog
                // and the activity keeps running.
                cancelLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.setAlpha(0.5f);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.setAlpha(1.0f);
                            chooseView.dismiss();
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            v.setAlpha(1.0f);
                        }
                        return true;
                    }
                });
            }
        });
        chooseView.setDismissible(false);
        chooseView.show();
    }

    public void backPressed() {
        // The registry and its back-pressed callback may each be null; then the event is dropped,
        // otherwise the callback receives the fixed value 0.
        if (IntegrateManager.getInstance().getCallBackRegistry() != null
                && IntegrateManager.getInstance().getCallBackRegistry().getBackPressedCallBack() != null) {
            IntegrateManager.getInstance().getCallBackRegistry().getBackPressedCallBack().backPressedCallback(0);
        }

    }

}
