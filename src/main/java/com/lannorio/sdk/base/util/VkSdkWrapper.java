/*
 * The only class that links the VK SDK, so the rest of the SDK runs without it
 * (PlatformBridge.isVkAvailable is checked first).
 */
package com.lannorio.sdk.base.util;

import android.app.Activity;
import android.app.Application;

import com.vk.sdk.VKSdk;

public class VkSdkWrapper {

    public static void init(Application application) {
        VKSdk.initialize(application);
    }

    public static void login(Activity activity, String... scopes) {
        VKSdk.login(activity, scopes);
    }
}
