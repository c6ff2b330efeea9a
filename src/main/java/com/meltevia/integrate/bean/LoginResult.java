/*
 * Collects a login outcome for the game and turns it into JSON text. Only the login way can be
 * read back directly.
 */
package com.meltevia.integrate.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {

    private String userId;
    private String token;
    private int loginWay;
    private String exInfo;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(int loginWay) {
        this.loginWay = loginWay;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so an unset userId, token or exInfo is
            // left out of the text. loginWay is always written, as 0 when unset.
            json.put("userId", userId);
            json.put("token", token);
            json.put("loginWay", loginWay);
            json.put("exInfo", exInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
