/*
 * A Google Play purchase kept until the SDK server has confirmed it.
 */
package com.lannorio.sdk.pay.googleplay.utils;

import java.io.Serializable;

public class GooglePlayOrder implements Serializable {
    /** Google's order id. */
    public String orderId;
    /** The SDK server's order id (developer payload). */
    public String oasOrderId;
    public String sku;
    public String purchaseJson;
    public String signature;
    public String token;
}
