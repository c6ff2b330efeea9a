package com.meltevia.sdk;

import com.meltevia.integrate.bean.PayParams;
import com.meltevia.integrate.bean.RoleParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one payment request from the game's order JSON and role JSON.
 */
public class ParsePayParams {

    /**
     * Returns null when either text is not a JSON object.
     */
    public static PayParams parse(String orderJson, String roleJson) {
        try {
            JSONObject order = new JSONObject(orderJson);
            PayParams params = new PayParams();
            params.setPayWay(order.optInt("payWay"));
            params.setOrderId(order.optString("orderId"));
            params.setProductId(order.optString("productId"));
            params.setMoney(order.optString("money"));
            params.setCount(order.optInt("count"));
            JSONObject gameExInfo = order.optJSONObject("gameExInfo");
            params.setGameExInfo(gameExInfo == null ? "{}" : gameExInfo.toString());
            params.setRoleParams(RoleParams.parse(new JSONObject(roleJson)));
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
