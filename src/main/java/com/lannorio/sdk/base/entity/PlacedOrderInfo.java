/*
 * The SDK server's answer to an order request.
 */
package com.lannorio.sdk.base.entity;

import java.io.Serializable;

public class PlacedOrderInfo implements Serializable {
    public String oas_order_id;
    public String statistics_amount;
}
