/*
 * Bundles one extra-data event for submission: an int event code, the player's role, and extra
 * JSON text whose keys depend on the code. Each field has a getter and a setter.
 */
package com.meltevia.integrate.bean;

public class SubmitExtraDataParams {

    private int code;
    private RoleParams roleParams;
    /**
     * JSON text with serverType, gameArea or customInfo, as the event code needs.
     */
    private String exInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public RoleParams getRoleParams() {
        return roleParams;
    }

    public void setRoleParams(RoleParams roleParams) {
        this.roleParams = roleParams;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }
}
