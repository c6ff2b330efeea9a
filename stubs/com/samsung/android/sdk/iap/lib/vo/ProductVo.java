/* Stand-in for the Samsung IAP 5 helper library (ProductVo): a store product. */
package com.samsung.android.sdk.iap.lib.vo;

/**
 * Nothing fills these fields, so getters return null or false, unlike the library.
 */
public class ProductVo {

    private String mItemId;
    private Double mItemPrice;
    private String mCurrencyCode;
    private String mItemDesc;
    private String mType;
    private boolean mConsumable;

    public String getItemId() {
        return mItemId;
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
