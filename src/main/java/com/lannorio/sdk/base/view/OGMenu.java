/*
 * The SDK's floating menu: a button laid over the game's window that opens the personal center.
 */
package com.lannorio.sdk.base.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannorio.sdk.activity.OasisSdkPersonalCenterActivity;
import com.lannorio.sdk.activity.R;
import com.lannorio.sdk.base.util.SdkConfig;

public class OGMenu extends FrameLayout {

    /** The activity the menu was added to. */
    public Activity context;

    /**
     * showLocation 1 puts the button on the right edge, any other value on the left edge; it is
     * vertically centred.
     */
    public OGMenu(final Activity activity, int showLocation) {
        super(activity);
        this.context = activity;
        TextView button = new TextView(activity);
        button.setText(R.string.oasisgames_sdk_ogmenu_title);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xff2e7d32);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, OasisSdkPersonalCenterActivity.class));
            }
        });
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                (showLocation == 1 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        addView(button, params);
    }

    /**
     * Takes the menu off the window; a later showMenu builds a new one.
     */
    public void release() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (SdkConfig.menu == this) {
            SdkConfig.menu = null;
        }
    }
}
