package com.bytedance.ttgame.module.screenrecord.api

/**
 * 视频文件信息
 */
data class VideoFileInfo(
        val aliasId: String,    // 视频别名id
        val maxSpeed: Int,      // 最大下载速率
        var parentPath: String? = "",   // 下载到的目标路径
        var fileName: String? = ""      // 文件名
)
