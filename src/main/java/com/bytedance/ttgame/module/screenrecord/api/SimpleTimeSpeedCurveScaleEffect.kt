/*
 * Describes a curve speed change tagged TIME_CURVE_SPEED. Its shape comes from a list of time and
 * speed anchor points, not from a start time and duration.
 */
package com.bytedance.ttgame.module.screenrecord.api

import java.io.Serializable

class SimpleTimeSpeedCurveScaleEffect : ISimpleAnimation {
    override val effectType = SimpleEffectType.TIME_CURVE_SPEED


    /**
     * This field exists only for the interface, and the deprecation marks it as having no effect
     * for curve speed.
     */
    @Deprecated("曲线变速该字段无效")
    override var startTime = 0f

    @Deprecated("曲线变速该字段无效")
    override var duration = 0f


    /**
     * Starts as an empty list. The one-argument constructor stores the caller's list as is.
     */
    var speedAnchorList: List<SimpleTimeSpeedAnchor> = ArrayList()

    constructor() : super()

    override fun toString(): String {
        return "SimpleTimeSpeedCurveScaleEffect(effectType=$effectType, startTime=$startTime, duration=$duration, speedAnchorList=$speedAnchorList)"
    }


    constructor(speedAnchorList:List<SimpleTimeSpeedAnchor>) : super(){
        this.speedAnchorList = speedAnchorList
    }

    /**
     * One anchor point: a time and a speed, both doubles starting at 0.0. It is Serializable in
     * its own right.
     */
    class SimpleTimeSpeedAnchor : Serializable {
        var time = 0.0
        var speed = 0.0

        constructor() : super()

        constructor(time: Double, speed: Double):super(){
            this.time = time
            this.speed = speed
        }

        override fun toString(): String {
            return "SimpleTimeSpeedAnchor(time=$time, speed=$speed)"
        }


    }

}
