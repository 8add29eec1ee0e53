/*
 * Describes speed that changes along a curve, given as a list of time and speed anchors. The list
 * passed in is stored as the same reference, so later changes to it by the caller show up in this
 * effect. The constructors never set startTime or duration, which stay at 0.0. Anchors implement
 * Serializable so that an effect holding them can itself be serialized.
 */
package com.bytedance.game.geditor.api.effect

import java.io.Serializable

/**
 * 素材特效：曲线变速
 *
 **/
class GTimeCurveSpeedEffect(speedAnchorList: MutableList<GTimeSpeedAnchor>) : GBaseEffect() {

    /**
     * 变速配置
     */
    var speedAnchorList: MutableList<GTimeSpeedAnchor> = speedAnchorList

    /**
     * 特效类型
     */
    override fun getEffectType(): EffectType = EffectType.TIME_CURVE_SPEED

    /**
     * 是否保持
     */
    override var isKeep: Boolean = false

    /**
     * Starts with an empty, mutable anchor list that anchors can be added to later.
     */
    constructor() : this(speedAnchorList = mutableListOf())

    /**
     * Prints each anchor through the list's own toString, which calls GTimeSpeedAnchor.toString.
     */
    override fun toString(): String {
        return "GTimeCurveSpeedEffect(effectType=${getEffectType()}, isKeep=$isKeep, startTime=$startTime, duration=$duration, speedAnchorList=$speedAnchorList)"
    }

    /**
     * 时间变速效果
     */
    class GTimeSpeedAnchor(
        /**
         * 相对素材开始的时间
         */
        var time: Double,
        /**
         * 变速倍率, speed = 1, 正常播放；speed > 1, 加速播放；speed < 1, 减速播放
         */
        var speed: Double
    ) : Serializable {

        override fun toString(): String {
            return "GTimeSpeedAnchor(time=$time, speed=$speed)"
        }
    }
}
