/*
 * Sandbox checks at the SDK server: token validation for the game and the log of API calls.
 */
package com.lannorio.sdk.base.service;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.BaseUtils;

import java.util.HashMap;
import java.util.Map;

public class SdkService {

    private static final String TAG = "SdkService";
    private static SdkService instance;

    public static synchronized SdkService getInstance() {
        if (instance == null) {
            instance = new SdkService();
        }
        return instance;
    }

    /**
     * Asks the server whether the current session token belongs to uid (and partnerUserId, when
     * given). success gets the server's data, error the reason.
     */
    public void validateToken(String uid, String partnerUserId, final OasisCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("check_uid", uid);
        params.put("partner_user_id", partnerUserId == null ? "" : partnerUserId);
        OrderManager.getInstance().post("/user/validate_token", params, new RequestCallback() {
            @Override
            public void success(Object data, String code, String msg) {
                callback.success(data);
            }

            @Override
            public void fail(String code, String msg) {
                callback.error(code + ":" + msg);
            }

            @Override
            public void exception(Exception e) {
                callback.error(e.getMessage());
            }
        });
    }

    /**
     * Sends one API call record; the outcome is only logged.
     */
    public void reportApiCall(String apiName, String paramsJson) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_name", apiName);
        params.put("params", paramsJson);
        OrderManager.getInstance().post("/sdk/api_log", params, new RequestCallback() {
            @Override
            public void success(Object data, String code, String msg) {
            }

            @Override
            public void fail(String code, String msg) {
                BaseUtils.logDebug(TAG, "reportApiCall fail: " + code + " " + msg);
            }

            @Override
            public void exception(Exception e) {
                BaseUtils.logDebug(TAG, "reportApiCall exception: " + e);
            }
        });
    }
}
