package com.lannorio.sdk;

/**
 * The game role the player is on, as given to OASISPlatform.setUserInfo.
 */
public class RoleInfo {
    public String serverId;
    public String serverName;
    public String serverType;
    public String roleName;
    public String roleId;
    public int level;
    public int vipLevel;
}
