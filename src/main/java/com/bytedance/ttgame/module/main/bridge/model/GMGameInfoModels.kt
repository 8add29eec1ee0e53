/*
 * Converts game-info records in both directions between the SDK's ServerInfo, Role, ServerTag and
 * ServerZone types and the bridge's GM models. Null GM fields become empty strings, zeros, false
 * or empty collections, and any null input list becomes an empty list. Server IDs are strings on
 * the SDK side and Ints on the GM side. They are stringified going into ServerInfo and parsed
 * going back to GM.
 */
package com.bytedance.ttgame.module.main.bridge.model

import com.bytedance.ttgame.module.gameinfo.api.Role
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo
import com.bytedance.ttgame.module.gameinfo.api.ServerTag
import com.bytedance.ttgame.module.gameinfo.api.ServerZone

/** 运营区传过来的模型转换为SDKAPI模型 */
fun GMServerModel.transform(): ServerInfo {
  // health, roles and statusList are always empty here, so a GM model carries none of them into
  // ServerInfo.
  return ServerInfo(
    serverId = serverId.toString(),
    serverName = serverName ?: "",
    serverType = serverType ?: 0,
    entry = serverEntry ?: "",
    pingAddr = pingAddr ?: "",
    health = emptyList(),
    opStatus = opStatus ?: 0,
    realServerId = realServerId ?: 0,
    isMerged = isMerged ?: false,
    onlineLoad = onlineLoad ?: 0,
    extraInfo = extraInfo ?: "",
    roles = emptyList(),
    statusList = emptyList(),
    tags = tags?.map { ServerTag(it.tagValue ?: 0, it.tagName ?: "") } ?: emptyList(),
    openTimestamp = openTimestamp?.toLong() ?: 0L,
    extraKV = extraKV ?: emptyMap(),
    time = time ?: 0
  )
}
fun transformRole(roleList: List<Role>?): List<GMRoleModel> {
  // Builds each GMRoleModel positionally, so the argument order must match its constructor.
  return roleList?.map {
    GMRoleModel(
      it.roleId,
      it.name,
      it.level,
      it.realServerId,
      it.serverName,
      it.loginTime,
      it.avatarUrl,
      it.job,
      it.extra
    )
  } ?: emptyList()
}

fun transformServerInfo(servers: List<ServerInfo>?): List<GMServerModel> {
  return servers?.map {
    // A serverId that is not numeric, such as "s1", becomes 0.
    GMServerModel(
      serverId = it.serverId.toIntOrNull() ?: 0,
      serverName = it.serverName,
      serverType = it.serverType,
      serverEntry = it.entry,
      opStatus = it.opStatus,
      realServerId = it.realServerId,
      isMerged = it.isMerged,
      onlineLoad = it.onlineLoad,
      extraInfo = it.extraInfo,
      tags = transformServerTag(it.tags),
      openTimestamp = it.openTimestamp.toInt(),
      extraKV = it.extraKV,
      pingAddr = it.pingAddr,
      time = it.time
    )
  } ?: emptyList()
}

fun transformServerTag(tag: List<ServerTag>?): List<GMServerTagModel> {
  return tag?.map {
    // Name comes first here, while the reverse mapping builds ServerTag with the value first.
    GMServerTagModel(it.name, it.value)
  } ?: emptyList()
}

fun transformServerZone(zoneList: List<ServerZone>?): List<GMZoneModel> {
  return zoneList?.map {
    // Each zone's nested server list goes through transformServerInfo.
    GMZoneModel(
      name = it.name,
      zoneId  = it.zoneId,
      channelId = it.channelId,
      extraInfo = it.extraInfo,
      extraKV = it.extraKV,
      serverList = transformServerInfo(it.serverList)
    )
  } ?: emptyList()
}


/** SDK模型转换为运营区模型 */
fun ServerInfo.transform(): GMServerModel {
  // Same field mapping as transformServerInfo, applied to one non-null ServerInfo.
  return GMServerModel(
    serverId = this.serverId.toIntOrNull() ?: 0,
    serverName = this.serverName,
    serverType = this.serverType,
    serverEntry = this.entry,
    opStatus = this.opStatus,
    realServerId = this.realServerId,
    isMerged = this.isMerged,
    onlineLoad = this.onlineLoad,
    extraInfo = this.extraInfo,
    tags = this.tags.map { GMServerTagModel(it.name, it.value) },
    openTimestamp = this.openTimestamp.toInt(),
    extraKV = this.extraKV,
    pingAddr = this.pingAddr,
    time = this.time
  )
}
