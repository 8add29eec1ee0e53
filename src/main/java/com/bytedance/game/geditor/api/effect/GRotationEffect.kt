/*
 * Describes a rotation of a material by angle, kept after it ends by default, with optional bounce
 * through the inherited fields. The constructors form a chain: timing and angle, then also isKeep,
 * then also the bounce flag and rate.
 */
package com.bytedance.game.geditor.api.effect

/**
 * 旋转特效
 */
class GRotationEffect : GBaseEffect {
    /**
     * 特效类型
     */
    override fun getEffectType(): EffectType = EffectType.ROTATION
    /**
     * 是否保持
     */
    override var isKeep: Boolean = true

    /**
     * 旋转度数
     */
    var angle = 0f

    constructor(
        startTime: Double,
        duration: Double,
        angle: Float
    ) {
        this.startTime = startTime
        this.duration = duration
        this.angle = angle
    }

    override fun toString(): String {
        return "GRotationEffect(effectType=${getEffectType()}, isKeep=$isKeep, duration=$duration, angle=$angle, enableBounce=$enableBounce, bounceRate=$bounceRate)"
    }

    /**
     * Same as the three-argument form, but can turn off the default true isKeep.
     */
    constructor(
        startTime: Double,
        duration: Double,
        angle: Float,
        isKeep: Boolean
    ) {
        this.startTime = startTime
        this.duration = duration
        this.angle = angle
        this.isKeep = isKeep
    }

    /**
     * Delegates timing, angle and isKeep to the four-argument constructor, then sets bounce, which
     * otherwise stays disabled at rate 0.05.
     */
    constructor(
        startTime: Double,
        duration: Double,
        angle: Float,
        isKeep: Boolean,
        enableBounce: Boolean,
        bounceRate: Double
    ) : this(startTime, duration, angle, isKeep) {
        this.enableBounce = enableBounce
        this.bounceRate = bounceRate
    }

    /**
     * Leaves angle 0, timing 0.0 and isKeep true.
     */
    constructor()

}
