/*
 * Describes one video clip for editing: its file path, a trim window given by a start time and a
 * duration, volume, scaling mode and a list of effects. The class is open and Serializable. It has
 * no no-argument constructor, so every instance receives a path, which may be null.
 */
package com.bytedance.ttgame.module.screenrecord.api

import java.io.Serializable

open class SimpleVideoInfo : Serializable {
    var filePath: String? = null
    var trimStartTime = 0.0 //裁剪起始时间
    var trimDuration = 0.0 // 裁剪持续时长
    /**
     * When only a path is given, volume stays 1f and the scale type stays TYPE_CENTER_CROP.
     */
    var volume = 1f
    var scaleType = SimpleVideoScaleType.TYPE_CENTER_CROP
    /**
     * Only the six-argument constructor sets this list. The other two leave a fresh empty list.
     */
    var effectList: List<ISimpleAnimation> = ArrayList()

    override fun toString(): String {
        return "SimpleVideoInfo(filePath=$filePath, trimStartTime=$trimStartTime, trimDuration=$trimDuration, volume=$volume, scaleType=$scaleType, effectList=$effectList)"
    }


    constructor(filePath: String?) {
        this.filePath = filePath
    }

    constructor(
        filePath: String?,
        trimStartTime: Double,
        trimDuration: Double,
        volume: Float,
        scaleType: SimpleVideoScaleType
    ) {
        this.filePath = filePath
        this.trimStartTime = trimStartTime
        this.trimDuration = trimDuration
        this.volume = volume
        this.scaleType = scaleType
    }

    constructor(
        filePath: String?,
        trimStartTime: Double,
        trimDuration: Double,
        volume: Float,
        scaleType: SimpleVideoScaleType,
        effectList: List<ISimpleAnimation>
    ) {
        this.filePath = filePath
        this.trimStartTime = trimStartTime
        this.trimDuration = trimDuration
        this.volume = volume
        this.scaleType = scaleType
        this.effectList = effectList
    }
}
