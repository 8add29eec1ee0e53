package com.bytedance.ttgame.rocketapi.pay;

/**
 * Which role's goods to list.
 */
public class QueryGoodsParams {
    private String roleId;
    private String serverId;

    public QueryGoodsParams(String roleId, String serverId) {
        this.roleId = roleId;
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }
}
