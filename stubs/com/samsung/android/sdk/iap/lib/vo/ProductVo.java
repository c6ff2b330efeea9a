/* Stand-in for the Samsung IAP 5 helper library (ProductVo): a store product read from its JSON. */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductVo {

    private final String mItemId;
    private final String mItemName;
    private final Double mItemPrice;
    private final String mCurrencyCode;
    private final String mItemDesc;
    private final String mType;
    private final boolean mConsumable;

    public ProductVo(String jsonString) throws JSONException {
        JSONObject o = new JSONObject(jsonString);
        mItemId = o.optString("mItemId");
        mItemName = o.optString("mItemName");
        mItemPrice = o.optDouble("mItemPrice", 0);
        mCurrencyCode = o.optString("mCurrencyCode");
        mItemDesc = o.optString("mItemDesc");
        mType = o.optString("mType");
        mConsumable = "Y".equals(o.optString("mConsumableYN"));
    }

    public String getItemId() {
        return mItemId;
    }

    public String getItemName() {
        return mItemName;
    }

    public Double getItemPrice() {
        return mItemPrice;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public String getItemDesc() {
        return mItemDesc;
    }

    public String getType() {
        return mType;
    }

    public boolean getIsConsumable() {
        return mConsumable;
    }
}
