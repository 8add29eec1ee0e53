/*
 * Serializable settings for one background music track: the audio path, the range of video indices
 * it applies to, its volume and whether it loops.
 */
package com.bytedance.ttgame.module.screenrecord.api

import java.io.Serializable

/**
 * 背景音乐设置
 * @param filePath : 音频文件路径
 * @param startVideoIndex : 音频作用的视频起始index
 * @param endVideoIndex : 音频作用的视频结束index
 * @param volume[0-1]
 * @param isLoop : 是否要循环
 */
class SimpleBGMInfo(var filePath: String?) : Serializable {
    var startVideoIndex: Int = 0
    var endVideoIndex: Int = 0
    var volume = 1f
    var isLoop = true

    /**
     * Overwrites all four defaults (0, 0, 1f and true) at once. To change only some of them, use
     * the path-only constructor and then assign properties.
     */
    constructor(filePath: String?, startVideoIndex: Int, endVideoIndex: Int, volume: Float, loop: Boolean) : this(filePath) {
        this.startVideoIndex = startVideoIndex
        this.endVideoIndex = endVideoIndex
        this.volume = volume
        this.isLoop = loop
    }

    override fun toString(): String {
        return "SimpleBGMInfo(filePath=$filePath, startVideoIndex=$startVideoIndex, endVideoIndex=$endVideoIndex, volume=$volume, isLoop=$isLoop)"
    }
}
