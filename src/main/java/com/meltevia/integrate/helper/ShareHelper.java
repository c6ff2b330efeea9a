/*
 * Lazily creates one shared instance that shares a photo path through OASISPlatform.share with the
 * vk target only when the params carry code 12; null params or any other code do nothing.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;

import com.lannorio.sdk.OASISPlatform;
import com.meltevia.integrate.bean.SocialParams;

public class ShareHelper {

    private static ShareHelper instance;

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    public void socialPlugin(Activity activity, SocialParams socialParams) {
        if (null == socialParams) {
            return;
        }

        if (socialParams.getCode() == 12) {
            OASISPlatform.share(activity, "", socialParams.getPhotoPath(), "", "vk");
        }
    }

}
