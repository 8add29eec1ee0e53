/*
 * Describes playback at a constant speed factor over a time range, reported as TIME_SPEED and not
 * kept by default.
 */
package com.bytedance.game.geditor.api.effect

/**
 * 素材特效：时间变速
 *
 **/
class GTimeSpeedEffect(startTime: Double, duration: Double,speedScale:Double) : GBaseEffect() {

    /**
     * 特效类型
     */
    override fun getEffectType(): EffectType = EffectType.TIME_SPEED

    /**
     * 是否保持
     */
    override var isKeep: Boolean = false

    /**
     * 变速倍率, speed = 1, 正常播放；speed > 1, 加速播放；speed < 1, 减速播放
     */
    var speedScale: Double = 1.0

    /**
     * Runs after the speedScale initializer above, so the argument replaces the 1.0 default;
     * speedScale 2.0 plays twice as fast.
     */
    init {
        this.speedScale = speedScale
        this.startTime = startTime
        this.duration = duration
    }

    override fun toString(): String {
        return "GTimeSpeedEffect(effectType=${getEffectType()}, isKeep=$isKeep, startTime=$startTime, duration=$duration, speedScale=$speedScale)"
    }

}
