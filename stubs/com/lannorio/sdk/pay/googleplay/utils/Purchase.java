/* Stand-in for the Google Play in-app billing v3 helper (Purchase): one purchase, read from the store's purchase JSON. */
package com.lannorio.sdk.pay.googleplay.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String mOrderId;
    private final String mSku;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * Reads only orderId, productId and purchaseToken; the sample's Purchase also takes an item
     * type and keeps payload, time and state.
     */
    Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
