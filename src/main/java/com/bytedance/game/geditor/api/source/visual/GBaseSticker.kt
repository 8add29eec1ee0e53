/*
 * Defines the state every sticker carries: when it shows (startTime and duration, plus optional
 * video frame indexes, in-frame percents and millisecond offsets), where it sits (offsetX,
 * offsetY, angle, displayRatio, scaleType) and which effects apply. It only holds data. Subclasses
 * add the content, and GTextSticker.from copies every one of these fields.
 */
package com.bytedance.game.geditor.api.source.visual

import com.bytedance.game.geditor.api.GScaleType
import com.bytedance.game.geditor.api.effect.IBaseEffect

import java.io.Serializable
import java.util.ArrayList

/**
 * The class is abstract and takes no constructor parameters, so subclasses reach it through its
 * implicit no-argument constructor. Its frame-index fields start at -1 and its percent fields at
 * -1.0f, unlike GAudioClip's defaults of -1 and 0.0f/1.0f.
 */
abstract class GBaseSticker : Serializable {
    /**
     * 贴图或文字开始播放时刻
     */
    var startTime = 0.0

    /**
     * 贴图或文字 持续时长
     */
    var duration = 0.0
    /*(startIndex,startTime) - (endIndex,endTime)*/
    /**
     * 贴图或文字，若存在视频，开始播放对应的视频帧序列Index
     */
    var startVideoIndex = -1

    /**
     * 贴图或文字，若存在视频，结束对应的视频帧序列Index
     */
    var endVideoIndex = -1

    /**
     * 贴图或文字，若存在视频，开始时间所在帧的百分比时刻
     */
    var startVideoPercent = -1.0f

    /**
     * 贴图或文字，若存在视频，结束时间所在帧的百分比时刻
     */
    var endVideoPercent = -1.0f

    /**
     * 整个屏幕的横向偏移量，向左移动负数，向右移动正数，中点为0
     */
    var offsetX = 0

    /**
     * 整个屏幕的纵向偏移量，中点为0
     */
    var offsetY = 0

    /**
     * 旋转角度
     */
    var angle = 0f

    /**
     * 背景缩放模式
     */
    open var scaleType = GScaleType.TYPE_FIT_XY

    /**
     * 显示比例，默认为1
     */
    var displayRatio = 1.0

    /**
     * 贴图或文字的滤镜
     */
    var effectList: List<IBaseEffect> = ArrayList()


    /**
     * useTimeOffset and the two millisecond offsets default to false and 0L, and GTextSticker.from
     * carries all three over to the copy.
     */
    var useTimeOffset = false
    var startVideoOffsetMs = 0L
    var endVideoOffsetMs = 0L
    override fun toString(): String {
        return "GBaseSticker(startTime=$startTime, duration=$duration, offsetX=$offsetX, offsetY=$offsetY, angle=$angle, scaleType=$scaleType, effectList=$effectList, startVideoIndex=$startVideoIndex, endVideoIndex=$endVideoIndex, startVideoPercent=$startVideoPercent, endVideoPercent=$endVideoPercent, useTimeOffset=$useTimeOffset, startVideoOffsetMs=$startVideoOffsetMs, endVideoOffsetMs=$endVideoOffsetMs)"
    }

}
