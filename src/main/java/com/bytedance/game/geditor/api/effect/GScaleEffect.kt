/*
 * Describes scaling a material along x and y, kept after it ends by default, with optional bounce
 * through the inherited fields. The constructors form a chain that adds isKeep, then the bounce
 * flag and rate, on top of timing and both factors.
 */
package com.bytedance.game.geditor.api.effect

/**
 * 缩放特效
 **/
class GScaleEffect : GBaseEffect {

    /**
     * 特效类型
     */
    override fun getEffectType(): EffectType = EffectType.SCALE

    /**
     * true：缩放效果保持到视频结束;
     * false：结束之后，素材会恢复到初始状态。
     * default：true
     */
    override var isKeep: Boolean = true

    /**
     * x轴缩放的比例，default：1
     */
    var scaleX = 1.0f

    /**
     * y轴缩放的比率，default：1
     */
    var scaleY = 1.0f

    /**
     * Sets both factors separately, so scaleX 2.0 with scaleY 1.0 stretches only along x.
     */
    constructor(startTime: Double, duration: Double, scaleX: Float, scaleY: Float) {
        this.startTime = startTime
        this.duration = duration
        this.scaleX = scaleX
        this.scaleY = scaleY
    }

    override fun toString(): String {
        return "GScaleEffect(effectType=${getEffectType()}, isKeep=$isKeep, scaleX=$scaleX, scaleY=$scaleY, enableBounce=$enableBounce, bounceRate=$bounceRate)"
    }

    /**
     * Adds an explicit isKeep, for example false to restore the material after the effect.
     */
    constructor(
        startTime: Double,
        duration: Double,
        scaleX: Float,
        scaleY: Float,
        isKeep: Boolean
    ) {
        this.startTime = startTime
        this.duration = duration
        this.scaleX = scaleX
        this.scaleY = scaleY
        this.isKeep = isKeep
    }

    /**
     * Leaves both factors at 1.0 and the timing at 0.0.
     */
    constructor()

    /**
     * Delegates the first five values to the five-argument constructor, then applies the bounce
     * settings.
     */
    constructor(
        startTime: Double,
        duration: Double,
        scaleX: Float,
        scaleY: Float,
        isKeep: Boolean,
        enableBounce: Boolean,
        bounceRate: Double
    ) : this(startTime, duration, scaleX, scaleY, isKeep) {
        this.enableBounce = enableBounce
        this.bounceRate = bounceRate
    }

}
