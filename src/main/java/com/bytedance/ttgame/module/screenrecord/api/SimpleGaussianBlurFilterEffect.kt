/*
 * Describes a Gaussian blur filter applied over a time window. Its effect type is fixed, and only
 * the start time and duration vary.
 */
package com.bytedance.ttgame.module.screenrecord.api

/**
 * 高斯模糊效果
 */
class SimpleGaussianBlurFilterEffect : ISimpleAnimation {
    /**
     * Declared as val, so an instance cannot be relabelled as another effect kind.
     */
    override val effectType: SimpleEffectType = SimpleEffectType.GAUSSIAN_BLUR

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
        return "SimpleGaussianBlurFilterEffect(effectType=$effectType, startTime=$startTime, duration=$duration)"
    }
}
