/*
 * Stand-in for the VK Android SDK 1.x (VKSdk). There is no VK app or VK server here: the device has one
 * local VK account, created at its first login. login() starts the authorization screen for a result with
 * VK_SDK_REQUEST_CODE; onActivityResult() signs the account in when that screen answers RESULT_OK.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vk.sdk.api.VKError;

import java.util.Arrays;
import java.util.UUID;

public class VKSdk {

    private static final int VK_SDK_REQUEST_CODE = 61992;
    public static final String ACTION_AUTHORIZE = "com.vk.sdk.action.AUTHORIZE";

    private static int sAppId;
    private static String sAccountId;
    private static int sNextUserId = 100000;
    private static VKAccessToken sPending;

    /** Reads the app id from the integer resource com_vk_sdk_AppId; without it logins fail. */
    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        int id = app.getResources().getIdentifier("com_vk_sdk_AppId", "integer", app.getPackageName());
        sAppId = id == 0 ? 0 : app.getResources().getInteger(id);
    }

    public static void login(Activity activity, String... scope) {
        if (sAccountId == null) {
            sAccountId = String.valueOf(++sNextUserId);
        }
        String email = Arrays.asList(scope).contains("email") ? "user" + sAccountId + "@vk.local" : null;
        sPending = new VKAccessToken(sAccountId, email, UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.putExtra("client_id", sAppId);
        intent.putExtra("scope", TextUtils.join(",", scope));
        activity.startActivityForResult(intent, VK_SDK_REQUEST_CODE);
    }

    /** False when the result is not the answer to a pending login. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
            VKCallback<VKAccessToken> callback) {
        if (requestCode != VK_SDK_REQUEST_CODE || sPending == null) {
            return false;
        }
        VKAccessToken token = sPending;
        sPending = null;
        if (sAppId == 0) {
            callback.onError(new VKError(VKError.VK_API_ERROR, "VKSdk is not initialized: no com_vk_sdk_AppId"));
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onError(new VKError(VKError.VK_CANCELED, "User canceled request"));
        } else {
            VKAccessToken.sCurrent = token;
            callback.onResult(token);
        }
        return true;
    }

    public static boolean isLoggedIn() {
        return VKAccessToken.sCurrent != null;
    }

    public static void logout() {
        VKAccessToken.sCurrent = null;
    }
}
