package com.bytedance.ttgame.module.main.bridge.model

/**
 * The game-info models as the engine sends and gets them (JSON by these field names). Fields the
 * engine may leave out are nullable.
 */
data class GMServerModel(
  val serverId: Int,
  val serverName: String?,
  val serverType: Int?,
  val serverEntry: String?,
  val opStatus: Int?,
  val realServerId: Int?,
  val isMerged: Boolean?,
  val onlineLoad: Int?,
  val extraInfo: String?,
  val tags: List<GMServerTagModel>?,
  val openTimestamp: Int?,
  val extraKV: Map<String, String>?,
  val pingAddr: String?,
  val time: Int?
)

data class GMServerTagModel(val tagName: String?, val tagValue: Int?)

data class GMZoneModel(
  val name: String?,
  val zoneId: Int?,
  val channelId: String?,
  val extraInfo: String?,
  val extraKV: Map<String, String>?,
  val serverList: List<GMServerModel>?
)

data class GMRoleModel(
  val roleId: String?,
  val name: String?,
  val level: Int?,
  val realServerId: Int?,
  val serverName: String?,
  val loginTime: Long?,
  val avatarUrl: String?,
  val job: String?,
  val extra: String?
)

data class GMServerAndRoleModel(val serverList: List<GMZoneModel>, val roleList: List<GMRoleModel>)
