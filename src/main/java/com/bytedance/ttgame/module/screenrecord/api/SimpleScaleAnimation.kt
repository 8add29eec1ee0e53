/*
 * Describes a scaling animation on a clip, with separate X and Y factors, timing, end-state
 * keeping and an optional bounce.
 */
package com.bytedance.ttgame.module.screenrecord.api

/**
 * 对便捷剪辑过程中的指定视频添加缩放动画效果
 */

class SimpleScaleAnimation : ISimpleAnimation {
    /**
     * The effect type is fixed to SCALE, and both factors default to 1.
     */
    override val effectType: SimpleEffectType = SimpleEffectType.SCALE

    override var startTime: Float = 0.0f

    override var duration: Float = 0.0f
    /**
     * X轴缩放系数
     */
    var scaleX: Float = 1f

    /**
     * Y轴缩放系数
     */
    var scaleY: Float = 1f

    /**
     * 结束动画后是否保持结束状态
     */
    var isKeep = true

    /**
     * 是否开启回弹效果
     */
    var enableBounce = false

    /**
     * 弹跳系数
     */
    var bounceRate = 0.05

    constructor()
    /**
     * Sets timing and both factors. isKeep, enableBounce and bounceRate keep true, false and 0.05,
     * and the last is a Double because of its literal.
     */
    constructor(startTime: Float, duration: Float, scaleX: Float, scaleY: Float) {
        this.startTime = startTime
        this.duration = duration
        this.scaleX = scaleX
        this.scaleY = scaleY
    }

    override fun toString(): String {
        return "SimpleScaleAnimation(effectType=$effectType, startTime=$startTime, duration=$duration, scaleX=$scaleX, scaleY=$scaleY, isKeep=$isKeep, enableBounce=$enableBounce, bounceRate=$bounceRate)"
    }
}
