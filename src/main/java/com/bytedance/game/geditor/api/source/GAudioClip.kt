package com.bytedance.game.geditor.api.source

import java.io.Serializable

/**
 * 音频声音播放对象
 * @property filePath String 文件路径
 * @property playTime Double 在整段视频中的播放时刻
 * @property duration Double 播放时长
 * @property volume Float 播放音量
 * @property isLoop Boolean 是否循环播放
 */
open class GAudioClip(
    var filePath: String
) : Serializable {
    /**
     * Defaults give a clip at full volume that plays once; the frame-index range below stays -1
     * until it is set.
     */
    var playTime = 0.0
    var duration = 0.0
    var volume = 1.0f
    var isLoop = false

    /*(startIndex,startTime) - (endIndex,endTime)*/
    /**
     * BGM开始时间对应视频帧序列Index
     */
    open var startVideoIndex = -1

    /**
     * BGM结束时间对应视频帧序列Index
     */
    open var endVideoIndex = -1

    /**
     * BGM开始时间帧内的百分比时刻
     */
    open var startVideoPercent = 0.0f

    /**
     * BGM结束时间帧内的百分比时刻
     */
    open var endVideoPercent = 1.0f


    /**
     * Delegates to the path-only constructor first, so these values replace the defaults and the
     * frame-range fields keep theirs.
     */
    constructor(
        filePath: String,
        playTime: Double,
        duration: Double,
        volume: Float,
        isLoop: Boolean
    ) : this((filePath)) {
        this.playTime = playTime
        this.duration = duration
        this.volume = volume
        this.isLoop = isLoop
    }


    override fun toString(): String {
        return "GAudioClip(filePath='$filePath', playTime=$playTime, duration=$duration, volume=$volume, isLoop=$isLoop, startVideoIndex=$startVideoIndex, endVideoIndex=$endVideoIndex, startVideoPercent=$startVideoPercent, endVideoPercent=$endVideoPercent)"
    }


}
