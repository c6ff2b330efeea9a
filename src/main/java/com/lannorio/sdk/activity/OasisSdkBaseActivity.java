package com.lannorio.sdk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Common base of the SDK screens: a blocking wait indicator that needs no layout, and the toolbar
 * of the screens whose layout has one.
 */
public class OasisSdkBaseActivity extends AppCompatActivity {

    private ProgressDialog waitDialog;

    /**
     * Shows or hides a dialog that cannot be cancelled, so the screen takes no input while a
     * request runs.
     */
    public void setWaitScreen(boolean show) {
        if (show) {
            if (waitDialog == null) {
                waitDialog = new ProgressDialog(this);
                waitDialog.setCancelable(false);
                waitDialog.setCanceledOnTouchOutside(false);
            }
            if (!waitDialog.isShowing() && !isPageClose()) {
                waitDialog.show();
            }
        } else if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Uses the layout's toolbar as the action bar, so setTitle shows on it. With no icon the
     * navigation button is not shown; without a listener it closes the screen.
     */
    public void initializeToolbar(View.OnClickListener navClick, int navIconRes, int rightIconRes,
                                  View.OnClickListener rightClick) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.oasisgames_sdk_common_toolbar);
        setSupportActionBar(toolbar);
        if (navIconRes != 0) {
            toolbar.setNavigationIcon(navIconRes);
        }
        toolbar.setNavigationOnClickListener(navClick != null ? navClick : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initializeToolbar(int navIconRes, int rightIconRes, View.OnClickListener rightClick) {
        initializeToolbar(null, navIconRes, rightIconRes, rightClick);
    }

    /**
     * Ends the screen with the result code and a "message" extra for the screen that started it.
     */
    void finishWithResult(int resultCode, String message) {
        Intent data = new Intent();
        data.putExtra("message", message);
        setResult(resultCode, data);
        finish();
    }

    /**
     * True once the screen is finishing or destroyed.
     */
    public boolean isPageClose() {
        return isFinishing() || isDestroyed();
    }

    @Override
    protected void onDestroy() {
        setWaitScreen(false);
        super.onDestroy();
    }
}
