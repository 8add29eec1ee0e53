/*
 * Mutable, Serializable set of role, server, battle, version and extra details used as input when
 * creating a cloud highlight task.
 */
package com.bytedance.ttgame.module.screenrecord.api.cloudrecord

import java.io.Serializable

class GMReplayHighLightCloudConfig(
        var roleId: String,
        var serverId: Int,
        var battleId: String,
        // json object （cp自定义生成jsonobject对象）
        var cpJson: String,
        var gameVersion: String,
        var extraInfo: String,
        var recordExtra: String
) : Serializable {
    /**
     * Lists every property, but prints cpJson under the label infoJson.
     */
    override fun toString(): String {
        return "GMReplayHighLightCloudConfig(roleId='$roleId', serverId=$serverId, battleId='$battleId', infoJson='$cpJson', gameVersion='$gameVersion', extraInfo='$extraInfo', recordExtra='$recordExtra')"
    }


}
