/*
 * Holds the login-way code of a bound account and turns it into a one-key JSON object, for example
 * type 3 gives {"type":3}.
 */
package com.meltevia.integrate.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccResult {

    /**
     * Login-way code of the platform the account was bound to.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
