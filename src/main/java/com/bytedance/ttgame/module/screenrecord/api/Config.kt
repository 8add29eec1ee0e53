/*
 * Groups mutable screen-record settings: video quality and cutting, role identity, audio source
 * and offsets, and transfer speed caps.
 */
package com.bytedance.ttgame.module.screenrecord.api

data class Config(
    var quality: Quality?,
    var cutMode: CutMode?,
    var serverId: Int,
    var roleId: String?,
    var audioEngineType: AudioEngineType,
    var audioPath: String?,
    var videoOffset: Long,
    var audioOffset: Long,
    var uploadMaxSpeed: Int,
    var downloadMaxSpeed: Long
)
