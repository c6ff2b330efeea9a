package com.meltevia.integrate.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceParam {

    /**
     * "0" or empty opens the contact page, "1" the feedback page.
     */
    private String type;
    private RoleParams roleParams;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRoleParams(RoleParams roleParams) {
        this.roleParams = roleParams;
    }

    /**
     * Reads one flat JSON object: the type (a number or text) and the role fields. Returns null
     * when the text is not a JSON object.
     */
    public static CustomerServiceParam parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            CustomerServiceParam param = new CustomerServiceParam();
            param.setType(obj.optString("type"));
            param.setRoleParams(RoleParams.parse(obj));
            return param;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
