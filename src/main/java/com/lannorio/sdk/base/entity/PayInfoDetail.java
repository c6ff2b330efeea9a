/*
 * One product of a pay channel, as the SDK server lists it.
 */
package com.lannorio.sdk.base.entity;

import java.io.Serializable;

public class PayInfoDetail implements Serializable {
    public String id;
    public String price_product_id;
    public String pay_way;
    public String amount;
    public String currency;
    public String game_coins;
    public String package_type;
    public String fb_description;
    public String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
