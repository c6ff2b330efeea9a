/*
 * Describes the player's server and role, and is reused by the payment, customer-service and
 * extra-data requests. Every field is text except the VIP level. parse fills an instance from any
 * JSON object and ignores other keys, so the same object can also hold order or type fields.
 */
package com.meltevia.integrate.bean;

import org.json.JSONObject;

public class RoleParams {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * The only numeric field, and the only one without a getter.
     */
    private int vipLevel;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Reads the role fields of a JSON object; absent fields become "" (vipLevel 0).
     */
    public static RoleParams parse(JSONObject obj) {
        RoleParams roleParams = new RoleParams();
        // optString turns a present non-text value into text, so {"serverId":12} gives "12".
        roleParams.setServerId(obj.optString("serverId"));
        roleParams.setServerName(obj.optString("serverName"));
        roleParams.setRoleId(obj.optString("roleId"));
        roleParams.setRoleName(obj.optString("roleName"));
        roleParams.setRoleLevel(obj.optString("roleLevel"));
        // optInt also reads numeric text, so "5" gives 5. A missing or non-numeric value gives 0.
        roleParams.setVipLevel(obj.optInt("vipLevel"));
        return roleParams;
    }
}
