/*
 * Holds a file path together with a GVideoInfo; the generated equality compares both.
 */
package com.bytedance.ttgame.module.screenrecord.process.simple

import com.bytedance.game.gffmpeg.GVideoInfo

data class MediaInfo(
    val filePath: String,
    val info: GVideoInfo
)
