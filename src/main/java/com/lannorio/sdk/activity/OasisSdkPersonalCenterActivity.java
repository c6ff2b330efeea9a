/*
 * Shows the current SDK account on the personal-center screen and links a VK account to it. A tap
 * on the bind button starts VK sign-in, and the token comes back through onActivityResult to bind,
 * which sends it to the server. Every server outcome ends in finishBind, which clears the wait
 * screen, shows a toast and tells the game. On success the server's UserInfo replaces
 * SdkConfig.userInfo and the account line is redrawn.
 */
package com.lannorio.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.PlatformBridge;
import com.lannorio.sdk.base.util.SdkConfig;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

/**
 * Shows the logged-in account and binds it to a VK account: VK sign-in, then the bind at the SDK
 * server. The game hears the result through connectCallback: -1 when bound, otherwise the
 * server's code (0 when there is none).
 */
public class OasisSdkPersonalCenterActivity extends OasisSdkBaseActivity {
    public static final String TAG = OasisSdkPersonalCenterActivity.class.getName();

    private TextView accountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oasisgames_sdk_pcenter);
        initializeToolbar(R.drawable.oasisgames_sdk_common_head_sysback, 0, null);
        setTitle(R.string.oasisgames_sdk_pcenter_title);
        accountView = (TextView) findViewById(R.id.oasisgames_sdk_pcenter_account);
        // Drawn once here and again only after a successful bind, so an account change made
        // elsewhere shows only when the screen is reopened.
        showAccount();
        findViewById(R.id.oasisgames_sdk_pcenter_bind_vk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in result does not come back here; it arrives in onActivityResult.
                PlatformBridge.loginVk(OasisSdkPersonalCenterActivity.this, "email");
            }
        });
    }

    private void showAccount() {
        UserInfo user = SdkConfig.userInfo;
        if (user == null) {
            accountView.setText(R.string.oasisgames_sdk_pcenter_no_account);
        } else {
            accountView.setText(getString(R.string.oasisgames_sdk_pcenter_account, user.username, user.uid, user.platform));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A VK sign-in error is only logged: the wait screen is not yet shown, so there is nothing
        // to clear and the game hears nothing.
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                bind(token);
            }

            @Override
            public void onError(VKError error) {
                BaseUtils.logError(TAG, "VK sign-in failed: " + error);
            }
        });
    }

    private void bind(final VKAccessToken token) {
        setWaitScreen(true);
        OrderManager.getInstance().bindAccount("vk", token.userId, token.accessToken, new RequestCallback() {
            @Override
            public void success(Object data, String code, String msg) {
                // The success payload is taken as the user's new UserInfo, so later code that
                // reads SdkConfig.userInfo sees the bound account.
                SdkConfig.userInfo = (UserInfo) data;
                showAccount();
                finishBind(-1, token.userId, msg);
            }

            @Override
            public void fail(String code, String msg) {
                // A blank code becomes 0, and a server code such as "1003" is passed on as 1003.
                finishBind(TextUtils.isEmpty(code) ? 0 : Integer.valueOf(code), token.userId, msg);
            }

            @Override
            public void exception(Exception e) {
                finishBind(0, token.userId, e.toString());
            }
        });
    }

    private void finishBind(int code, String vkUserId, String message) {
        // The toast is shown even when no platformInterface is set, but the game is told only when
        // one is set.
        setWaitScreen(false);
        BaseUtils.showToast(this, getString(code == -1 ? R.string.oasisgames_sdk_pcenter_bind_success
                : R.string.oasisgames_sdk_pcenter_bind_fail));
        if (SdkConfig.platformInterface != null) {
            SdkConfig.platformInterface.connectCallback("vk", code, vkUserId, SdkConfig.userInfo, message);
            // PlatformBridge gets the same result without the user object.
            PlatformBridge.connectCallback("vk", code, vkUserId, message);
        }
    }
}
