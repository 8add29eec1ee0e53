/*
 * Immutable record of one downloaded video, with its ids, remote and local paths, cover, template
 * extra and md5.
 */
package com.bytedance.ttgame.module.screenrecord

data class DownloadedVideo(
    val vid: String,
    val aid: String,
    val shareId: String,
    val url: String,
    val type: Int,
    val localPath: String,
    val taskId: String,
    val coverUrl: String,
    val coverPath: String,
    val templateExtra: String,
    val md5: String
)
