package com.meltevia.integrate.adapter;

import android.app.Activity;

import com.meltevia.integrate.bean.SocialParams;

/**
 * Base for share adapters; sharing does nothing here.
 */
public class PocketShareAdapter {

    public void socialPlugin(Activity activity, SocialParams socialParams) {
    }
}
