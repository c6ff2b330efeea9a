/*
 * A mutable payment request: pay way, order and product ids, amount as text, item count, the
 * game's extra JSON and the role. ParsePayParams fills it from JSON, and SDKHelper.paySuccess
 * hands only the pay way back to the game.
 */
package com.meltevia.integrate.bean;

public class PayParams {

    private int payWay;
    private String orderId;
    private String productId;
    /**
     * Kept as text exactly as given. ParsePayParams reads it with optString, so a missing amount
     * becomes "".
     */
    private String money;
    private int count;
    /**
     * The game's extra order data as JSON text.
     */
    private String gameExInfo;
    /**
     * Shared role data, filled by RoleParams.parse from a separate JSON object.
     */
    private RoleParams roleParams;

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGameExInfo() {
        return gameExInfo;
    }

    public void setGameExInfo(String gameExInfo) {
        this.gameExInfo = gameExInfo;
    }

    public RoleParams getRoleParams() {
        return roleParams;
    }

    public void setRoleParams(RoleParams roleParams) {
        this.roleParams = roleParams;
    }
}
