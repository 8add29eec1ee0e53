/*
 * Describes a freeze of the material's time, reported as TIME_PAUSE, that is not kept by default.
 */
package com.bytedance.game.geditor.api.effect

/**
 * 素材特效：时间定格
 *
 **/
class GTimePauseEffect(startTime: Double, duration: Double) : GBaseEffect() {

    /**
     * 特效类型
     */
    override fun getEffectType(): EffectType = EffectType.TIME_PAUSE


    /**
     * 是否保持
     */
    override var isKeep: Boolean = false

    /**
     * Copies the constructor arguments into the inherited timing properties.
     */
    init {
        this.startTime = startTime
        this.duration = duration
    }

    override fun toString(): String {
        return "GTimePauseEffect(effectType=${getEffectType()}, isKeep=$isKeep, startTime=$startTime, duration=$duration)"
    }

}
