/*
 * Holds the first valid frame timestamp and the duration of a muxed video.
 */
package com.bytedance.ttgame.module.screenrecord

data class MuxedVideoInfo(
    // 编码混合后视频中第一个有效帧的时间戳
    val firstTimeStampUs: Long,
    // 编码混合后视频时长
    val durationTimeMill: Long
)
