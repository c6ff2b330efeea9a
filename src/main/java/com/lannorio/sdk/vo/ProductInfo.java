/*
 * A store product as the game sees it.
 */
package com.lannorio.sdk.vo;

import java.io.Serializable;

/**
 * Holds a store product's values; all fields are strings or a boolean, so the object can go
 * through Java serialization as it stands.
 */
public class ProductInfo implements Serializable {
    private String channel;
    private String mCurrencyCode;
    private String mDescription;
    /**
     * False until setmIsConsumable is called.
     */
    private boolean mIsConsumable;
    /**
     * Kept as a string, so whatever formatting setPrice receives comes back unchanged from
     * getPrice.
     */
    private String price;
    private String productId;
    private String product_type;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setmCurrencyCode(String mCurrencyCode) {
        this.mCurrencyCode = mCurrencyCode;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setmIsConsumable(boolean mIsConsumable) {
        this.mIsConsumable = mIsConsumable;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }
}
