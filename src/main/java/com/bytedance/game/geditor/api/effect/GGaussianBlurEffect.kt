/*
 * Describes a Gaussian blur on a material, reported as GAUSSIAN_BLUR, that is not kept by default.
 */
package com.bytedance.game.geditor.api.effect

/**
 * 高斯模糊特效
 * 
 **/
class GGaussianBlurEffect(startTime: Double, duration: Double) : GBaseEffect() {

    /**
     * 特效类型
     */
    override fun getEffectType(): EffectType = EffectType.GAUSSIAN_BLUR

    /**
     * 是否保持
     */
    override var isKeep: Boolean = false

    /**
     * Copies the constructor arguments into the inherited timing properties, which otherwise stay
     * at 0.0.
     */
    init {
        this.startTime = startTime
        this.duration = duration
    }

    override fun toString(): String {
        return "GGaussianBlurEffect(effectType=${getEffectType()}, isKeep=$isKeep, startTime=$startTime, duration=$duration)"
    }


}
