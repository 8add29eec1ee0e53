/*
 * Tracks one video's status and download by aliasId; status, progress, cover, error and
 * downloadedSize can change in place, while url, filePath and totalSize stay fixed.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

data class VideoStatusInfo(
        val aliasId: String,    // 视频别名id
        var status: Int = 0,       // 状态
        var progress: Float = 0f, // 进度
        var coverUrl: String = "",  // 封面
        val url: String? = "",  // 下载连接
        val filePath: String? = "",  // 下载文件路径
        var gsdkError: GSDKError = GSDKError(0, ""),  // 错误信息
        var downloadedSize: Long = 0L,    // 已下载大小
        val totalSize: Long = 0L
)
