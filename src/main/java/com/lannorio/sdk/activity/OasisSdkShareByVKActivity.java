/*
 * Posts to the player's VK wall, once per activity. onCreate keeps the three extras in fields,
 * then either shares at once or starts VK sign-in with the wall and photos scopes, and
 * onActivityResult resumes with share once it has a token. share uploads the picture when there is
 * one and builds its attachment, then post sends the wall post. Every end path goes through
 * finishShare, which reports the result and closes the activity.
 */
package com.lannorio.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannorio.sdk.base.util.PlatformBridge;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONObject;

import java.io.File;

/**
 * Posts share_text with share_link to the player's VK wall; a picture at share_img_url is uploaded
 * first and attached. Signs in to VK first when needed. The game hears -1 with the post id, 4 when
 * the player cancels the sign-in, 0 on any other failure.
 */
public class OasisSdkShareByVKActivity extends OasisSdkBaseActivity {
    private String text;
    private String imagePath;
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wait screen stays up until finishShare ends the activity.
        setWaitScreen(true);
        text = getIntent().getStringExtra("share_text");
        imagePath = getIntent().getStringExtra("share_img_url");
        link = getIntent().getStringExtra("share_link");
        if (VKSdk.isLoggedIn()) {
            share();
        } else {
            PlatformBridge.loginVk(this, "wall", "photos");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handled is false when the result did not come from a VK sign-in; that case is reported
        // as failure 0.
        boolean handled = VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                share();
            }

            @Override
            public void onError(VKError error) {
                // A sign-in the player cancels gives 4; any other sign-in error gives 0.
                finishShare(error.errorCode == VKError.VK_CANCELED ? 4 : 0, "", error.errorMessage);
            }
        });
        if (!handled) {
            finishShare(0, "", "VK sign-in gave no answer");
        }
    }

    private void share() {
        if (TextUtils.isEmpty(imagePath)) {
            post(link);
            return;
        }
        // Uploads to the signed-in user's wall, with that user's id parsed as a long and a group
        // id of 0.
        VKRequest upload = VKApi.uploadWallPhotoRequest(new File(imagePath),
                Long.parseLong(VKAccessToken.currentToken().userId), 0);
        upload.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                // Only the first photo in the upload answer is used.
                JSONObject photo = response.json.optJSONArray("response").optJSONObject(0);
                // With owner_id 123 and id 456 this gives "photo123_456", and with a link
                // "photo123_456,<link>".
                String attachment = "photo" + photo.optString("owner_id") + "_" + photo.optString("id");
                post(TextUtils.isEmpty(link) ? attachment : attachment + "," + link);
            }

            @Override
            public void onError(VKError error) {
                finishShare(0, "", error.errorMessage);
            }
        });
    }

    private void post(String attachments) {
        // Null text or attachments are sent as empty strings.
        VKRequest post = VKApi.wall().post(VKParameters.from("message", text == null ? "" : text,
                "attachments", attachments == null ? "" : attachments));
        post.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                // The new post's post_id is passed to the game as the share id.
                finishShare(-1, response.json.optJSONObject("response").optString("post_id"), "");
            }

            @Override
            public void onError(VKError error) {
                finishShare(0, "", error.errorMessage);
            }
        });
    }

    private void finishShare(int code, String postId, String message) {
        OasisSdkShareActivity.shareResult("vk", code, postId, message);
        finish();
    }
}
