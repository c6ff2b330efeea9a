/*
 * Runs one VK API call and reports its result to the game. The params extra decides which call:
 * when it is present the call is messages.send, and otherwise it is friends.get, paged by
 * friend_count and friend_offset. Without a VK session the activity signs in first, asking for the
 * "messages" or "friends" scope to match, and continues in onActivityResult. Every outcome goes
 * through finishRequest, which hands request_type back unchanged, records the call and closes the
 * activity.
 */
package com.lannorio.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lannorio.sdk.base.util.PlatformBridge;
import com.lannorio.sdk.base.util.SdkConfig;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.VKRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a page of the player's VK friends (friend_count from friend_offset), or, when the intent
 * has params (recipient's VK id, text), sends that message, signing in to VK first when needed.
 * vkFriendsListCallback hears -1 with the answer (the page as {"count":..,"items":[..]}, or the
 * message id), or 0 with the reason.
 */
public class OasisSdkVKRequestActivity extends OasisSdkBaseActivity {

    /**
     * Not used to choose the call; it is only passed back to the game.
     */
    private String requestType;
    private String[] params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWaitScreen(true);
        requestType = getIntent().getStringExtra("request_type");
        params = getIntent().getStringArrayExtra("params");
        if (VKSdk.isLoggedIn()) {
            sendRequest();
        } else {
            PlatformBridge.loginVk(this, params == null ? "friends" : "messages");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean handled = VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                sendRequest();
            }

            @Override
            public void onError(VKError error) {
                // Unlike the wall share, a cancelled sign-in is also reported as 0.
                finishRequest(0, "", error.errorMessage);
            }
        });
        if (!handled) {
            finishRequest(0, "", "VK sign-in gave no answer");
        }
    }

    private void sendRequest() {
        VKRequest request;
        if (params != null) {
            // copyOf always gives two slots: {"42"} becomes {"42", null}, so the message can be
            // null, and any extra elements are dropped.
            String[] message = Arrays.copyOf(params, 2);
            request = new VKRequest("messages.send", VKParameters.from("user_id", message[0], "message", message[1]));
        } else {
            // When an extra is missing, count and offset default to 0.
            request = VKApi.friends().get(VKParameters.from(
                    "count", getIntent().getIntExtra("friend_count", 0),
                    "offset", getIntent().getIntExtra("friend_offset", 0),
                    "fields", "first_name,last_name"));
        }
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                // The answer is turned into text: the page as JSON text, the message id as a
                // number string, or "null" when the answer has no "response" key.
                finishRequest(-1, String.valueOf(response.json.opt("response")), "");
            }

            @Override
            public void onError(VKError error) {
                finishRequest(0, "", error.errorMessage);
            }
        });
    }

    private void finishRequest(int code, String data, String message) {
        // Without platformInterface nothing is reported, but the activity still finishes.
        if (SdkConfig.platformInterface != null) {
            SdkConfig.platformInterface.vkFriendsListCallback(code, requestType, data, message);
            Map<String, Object> fields = new HashMap<String, Object>();
            fields.put("请求类型", requestType);
            fields.put("结果码", code + "");
            fields.put("描述", message);
            PlatformBridge.recordApiCallWithFlag(false, "OasisPlatformInterface.vkFriendsListCallback", fields, "SDK已回调OasisPlatformInterface.vkFriendsListCallback");
        }
        finish();
    }
}
