/*
 * Describes a grayscale filter applied over a time window. Its effect type is fixed to
 * GRAY_FILTER, while start time and duration are settable.
 */
package com.bytedance.ttgame.module.screenrecord.api

/**
 * 灰度效果
 */
class SimpleGrayFilterEffect : ISimpleAnimation {

    override val effectType: SimpleEffectType = SimpleEffectType.GRAY_FILTER

    override var startTime: Float = 0.0f
    override var duration: Float = 0.0f

    /**
     * Leaves start time and duration at 0 for the caller to assign afterwards.
     */
    constructor()
    constructor(startTime: Float, duration: Float) {
        this.startTime = startTime
        this.duration = duration
    }

    override fun toString(): String {
        return "SimpleGrayFilterEffect(effectType=$effectType, startTime=$startTime, duration=$duration)"
    }
}
