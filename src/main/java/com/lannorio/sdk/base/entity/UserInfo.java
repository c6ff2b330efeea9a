/*
 * The logged-in user as the SDK server describes it, with the role the game set.
 */
package com.lannorio.sdk.base.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * The id that the analytics events send as "uid", and part of the personal-center account
     * line.
     */
    public String uid;
    public String token;
    public String platform;
    public String username;
    public String loginuid;
    public String uidOld;
    public String last_change_pwd_time;

    /**
     * The fields from here on are set by the game through the setters below, not by the server.
     */
    public String serverID;
    public String serverName;
    public String serverType;
    /**
     * Events carry uid, roleid and serverid only after this is set to a non-empty value.
     */
    public String roleID;
    public String gameNickname;
    public int level;
    public int vip_level;
    public boolean bbsIsNewInfo;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPlatform() {
        return platform;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setGameNickname(String gameNickname) {
        this.gameNickname = gameNickname;
    }

    public void setBbsIsNewInfo(boolean bbsIsNewInfo) {
        this.bbsIsNewInfo = bbsIsNewInfo;
    }
}
