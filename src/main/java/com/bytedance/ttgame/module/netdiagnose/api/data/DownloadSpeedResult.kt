package com.bytedance.ttgame.module.netdiagnose.api.data

/**
 * How a test download went: its time in ms and size in bytes when it succeeded.
 */
data class DownloadSpeedResult(
    val fileUrl: String,
    val isDownloadSuccess: Boolean,
    val downloadTime: Long,
    val fileSize: Long
)
