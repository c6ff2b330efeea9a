/* Stand-in for the Samsung IAP 5 helper library (PurchaseVo): a purchase, read from and dumped to JSON. */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and dumps only item id, purchase id, date and pass-through parameter; the library's
 * purchase holds more, such as a payment id.
 */
public class PurchaseVo {

    private final String mItemId;
    private final String mPurchaseId;
    private final String mPurchaseDate;
    private String mPassThroughParam;

    public PurchaseVo(String jsonString) throws JSONException {
        JSONObject o = new JSONObject(jsonString);
        mItemId = o.optString("mItemId");
        mPurchaseId = o.optString("mPurchaseId");
        mPurchaseDate = o.optString("mPurchaseDate");
        mPassThroughParam = o.optString("mPassThroughParam");
    }

    public String getItemId() {
        return mItemId;
    }

    public String getPurchaseId() {
        return mPurchaseId;
    }

    public String getPassThroughParam() {
        return mPassThroughParam;
    }

    public void setPassThroughParam(String passThroughParam) {
        mPassThroughParam = passThroughParam;
    }

    public String dump() {
        JSONObject o = new JSONObject();
        try {
            o.put("mItemId", mItemId);
            o.put("mPurchaseId", mPurchaseId);
            o.put("mPurchaseDate", mPurchaseDate);
            o.put("mPassThroughParam", mPassThroughParam);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
