/* Stand-in for the Google Play in-app billing v3 helper (SkuDetails): a store product. */
package com.lannorio.sdk.pay.googleplay.utils;

public class SkuDetails {

    private String mSku;
    private String mType;
    private String mPrice;
    private String mCurrencyCode;
    private String mDescription;

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public String getDescription() {
        return mDescription;
    }
}
