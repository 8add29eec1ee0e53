/*
 * Lazily created process-wide holder for the current server id and role id, which read as 0 and an
 * empty string until set.
 */
package com.bytedance.ttgame.module.screenrecord.api;

public class ReplayGlobal {

    private static ReplayGlobal sReplayGlobal;

    private int serverId = 0;
    private String roleId = "";

    public static ReplayGlobal getInstance() {
        if (sReplayGlobal == null) {
            sReplayGlobal = new ReplayGlobal();
        }
        return sReplayGlobal;
    }

    /**
     * The private constructor forces all access through getInstance.
     */
    private ReplayGlobal() {}

    public String getRoleId() {
        return roleId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
