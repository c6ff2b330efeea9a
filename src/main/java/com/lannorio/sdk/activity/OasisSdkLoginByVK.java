/*
 * Runs a VK login for its caller and hands back the player's name, email, token and secret through
 * the activity result. onCreate shows the wait screen and starts the VK login with the email
 * scope. The VK result arrives in onActivityResult, which passes it to VKSdk. When a token comes
 * back, a second request fetches the user's profile, and only when that request completes does the
 * activity set RESULT_OK and finish. Every failure path sets RESULT_CANCELED, while a missing VK
 * setup sets RESULT_FIRST_USER.
 */
package com.lannorio.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.PlatformBridge;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class OasisSdkLoginByVK extends OasisSdkBaseActivity {

	private final String TAG = "OasisSdkLoginByVK";
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setWaitScreen(true);
			// When VK is not available the caller receives RESULT_FIRST_USER instead of
			// RESULT_CANCELED, so it can tell a missing VK setup from a failed or abandoned login.
			if (PlatformBridge.isVkAvailable()) {
				PlatformBridge.loginVk(this, "email");
			} else {
				setResult(RESULT_FIRST_USER);
				BaseUtils.logError(TAG, "可能原因：1、没有关联 vk-sdk-*.aar"
						+"\n2、trackinfo.xml中没有配置com_vk_sdk_AppId参数");
				finish();
			}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			if (PlatformBridge.isVkAvailable()) {
				// VKSdk.onActivityResult returns false when it does not handle this result, and
				// the activity then cancels at once; a handled result finishes later in one of the
				// callbacks.
				if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
					@Override
	                public void onResult(final VKAccessToken result) {//获取认证成功的AccessToken
						BaseUtils.logDebug(TAG, "Email:"+result.email+"; userId:"+result.userId);
						// The name is not read from the token; it comes from a users.get call for
						// the token's userId, so the screen stays open until that call completes
						// or fails.
						VKRequest usersRequest = VKApi.users().get(VKParameters.from("user_ids", result.userId));
	                    usersRequest.executeWithListener(new VKRequest.VKRequestListener() {//获取VK用户信息，包括用户名字
							@Override
							public void onComplete(VKResponse response) {
								super.onComplete(response);
			                    BaseUtils.logDebug(TAG, "json:"+response.json);
			                    JSONArray jsonArray = response.json.optJSONArray("response");
			                    try {
									// A missing response array leaves jsonArray null, and an empty
									// one makes getJSONObject throw; both land in the catch and
									// return RESULT_CANCELED.
									JSONObject jsonObject = jsonArray.getJSONObject(0);
									Intent data = new Intent();
									// optString yields an empty string for an absent field, so
									// first_name Anna with no last_name gives the name "Anna "
									// with a trailing space.
									data.putExtra("name",  jsonObject.optString("first_name")
					                    		+ " " + jsonObject.optString("last_name"));
									data.putExtra("email", TextUtils.isEmpty(result.email) ? "" : result.email);
									data.putExtra("token", result.accessToken);
									data.putExtra("secret", TextUtils.isEmpty(result.secret) ? "" : result.secret);
									setResult(RESULT_OK, data);
									finish();
								} catch (Exception e) {
									setResult(RESULT_CANCELED);
									finish();
								}
							}
							@Override
							public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
								super.attemptFailed(request, attemptNumber, totalAttempts);
							}
							@Override
							public void onError(VKError error) {
								super.onError(error);
								BaseUtils.logDebug(TAG, "error:"+error.toString());
								setResult(RESULT_CANCELED);
								finish();
							}
							@Override
							public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
								super.onProgress(progressType, bytesLoaded, bytesTotal);
							}
						});
					}
					@Override
					public void onError(VKError error) {//认证失败
						BaseUtils.logDebug(TAG, error.errorMessage);
						setResult(RESULT_CANCELED);
						finish();
					}
				})) {
					BaseUtils.logDebug(TAG, "====================");
					setResult(RESULT_CANCELED);
					finish();
				}
			} else {
				setResult(RESULT_FIRST_USER);
				BaseUtils.logError(TAG, "可能原因 ：1、没有关联 vk-sdk-*.aar"
						+"\n2、trackinfo.xml中没有配置com_vk_sdk_AppId参数");
				finish();
			}
	}
}
