/*
 * Describes moving a material by whole-number x and y offsets, kept after it ends by default, with
 * optional bounce through the inherited fields. The constructors form a chain that adds isKeep,
 * then the bounce flag and rate.
 */
package com.bytedance.game.geditor.api.effect

/**
 * 位移效果
 **/
class GTranslationEffect : GBaseEffect {
    /**
     * 特效类型
     */
    override fun getEffectType(): EffectType = EffectType.TRANSLATION
    /**
     * 是否保持
     */
    override var isKeep: Boolean = true

    /**
     * Both offsets at 0 leave the material where it is.
     */
    var offsetX: Int = 0
    var offsetY: Int = 0

    /**
     * Sets timing and both offsets and keeps the default true isKeep.
     */
    constructor(
        startTime: Double,
        duration: Double,
        offsetX: Int,
        offsetY: Int
    ) {
        this.startTime = startTime
        this.duration = duration
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    override fun toString(): String {
        return "GTranslationEffect(effectType=${getEffectType()}, isKeep=$isKeep, offsetX=$offsetX, offsetY=$offsetY, enableBounce=$enableBounce, bounceRate=$bounceRate)"
    }

    /**
     * Adds an explicit isKeep on top of the four-argument form.
     */
    constructor(
        startTime: Double,
        duration: Double,
        offsetX: Int,
        offsetY: Int,
        isKeep: Boolean
    ) {
        this.startTime = startTime
        this.duration = duration
        this.offsetX = offsetX
        this.offsetY = offsetY
        this.isKeep = isKeep
    }

    /**
     * Leaves offsets at 0 and timing at 0.0.
     */
    constructor()

    /**
     * Delegates the first five values to the five-argument constructor, then applies the bounce
     * settings.
     */
    constructor(
        startTime: Double,
        duration: Double,
        offsetX: Int,
        offsetY: Int,
        isKeep: Boolean,
        enableBounce: Boolean,
        bounceRate: Double
    ) : this(startTime, duration, offsetX, offsetY, isKeep){
        this.enableBounce = enableBounce
        this.bounceRate = bounceRate
    }
}
