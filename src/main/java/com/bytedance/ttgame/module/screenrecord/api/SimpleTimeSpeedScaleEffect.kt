/*
 * Describes a constant speed change tagged TIME_SPEED, applied from startTime for duration.
 */
package com.bytedance.ttgame.module.screenrecord.api

class SimpleTimeSpeedScaleEffect : ISimpleAnimation {
    override val effectType = SimpleEffectType.TIME_SPEED
    override var startTime = 0f
    override var duration = 0f

    /**
     * 调整视频播放速度的倍率
     */
    var speedScale = 1.0

    constructor() : super()

    override fun toString(): String {
        return "SimpleTimeSpeedScaleEffect(effectType=$effectType, startTime=$startTime, duration=$duration, speedScale=$speedScale)"
    }


    constructor(startTime: Float, duration: Float, speedScale: Double) : super() {
        this.startTime = startTime
        this.duration = duration
        this.speedScale = speedScale
    }
}
