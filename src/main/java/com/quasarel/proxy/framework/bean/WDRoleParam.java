package com.quasarel.proxy.framework.bean;

/**
 * The game role as reported by the game (create role, enter game, level up).
 */
public class WDRoleParam {
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "0";
    private String serverId = "";
    private String serverName = "";
    private String payNotifyUrl = "";

    /** The role the game reports, with the fields named as here. */
    public WDRoleParam(org.json.JSONObject role) {
        roleId = role.optString("roleId");
        roleName = role.optString("roleName");
        roleLevel = role.optString("roleLevel", "0");
        serverId = role.optString("serverId");
        serverName = role.optString("serverName");
        payNotifyUrl = role.optString("payNotifyUrl");
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /** A decimal number (parsed by the role report). */
    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    @Override
    public String toString() {
        return "WDRoleParam{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", payNotifyUrl=" + payNotifyUrl + "}";
    }
}
