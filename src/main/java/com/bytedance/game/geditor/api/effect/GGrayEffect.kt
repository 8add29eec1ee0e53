/*
 * Describes a gray effect on a material, reported as GRAY, that is not kept by default.
 */
package com.bytedance.game.geditor.api.effect

/**
 * 灰度特效
 */
class GGrayEffect : GBaseEffect {

    /**
     * 特效类型
     */
    override fun getEffectType(): EffectType = EffectType.GRAY

    /**
     * 是否保持
     */
    override var isKeep: Boolean = false

    constructor(startTime: Double, duration: Double) {
        this.startTime = startTime
        this.duration = duration
    }

    /**
     * The no-argument constructor leaves startTime and duration at their inherited 0.0 defaults.
     */
    constructor()

    override fun toString(): String {
        return "GGrayEffect(effectType=${getEffectType()}, isKeep=$isKeep, startTime=$startTime, duration=$duration)"
    }


}
