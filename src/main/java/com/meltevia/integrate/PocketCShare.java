/*
 * Routes social sharing requests from the share adapter straight to PocketSDK.socialPlugin, with
 * the same activity and parameters, and keeps no state of its own.
 */
package com.meltevia.integrate;

import android.app.Activity;

import com.meltevia.integrate.adapter.PocketShareAdapter;
import com.meltevia.integrate.bean.SocialParams;
import com.meltevia.integrate.sdk.PocketSDK;

public class PocketCShare extends PocketShareAdapter {

    @Override
    public void socialPlugin(Activity activity, SocialParams socialParams) {
        PocketSDK.getInstance().socialPlugin(activity, socialParams);
    }
}
