/*
 * Describes a rotation animation on a clip: timing and angle, plus whether the end state is kept
 * and an optional bounce.
 */
package com.bytedance.ttgame.module.screenrecord.api

/**
 * 对便捷剪辑过程中的指定视频添加旋转动画效果
 */

class SimpleRotationAnimation : ISimpleAnimation {

    override val effectType: SimpleEffectType = SimpleEffectType.ROTATION

    override var startTime: Float = 0.0f

    override var duration: Float = 0.0f
    /**
     * 旋转角度
     */
    var angle: Float = 0f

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
     * Sets timing and angle only. isKeep, enableBounce and bounceRate keep true, false and 0.05
     * unless assigned, and bounceRate is a Double because of its literal, unlike the Float fields.
     */
    constructor(startTime: Float, duration: Float, angle: Float) {
        this.startTime = startTime
        this.duration = duration
        this.angle = angle
    }

    override fun toString(): String {
        return "SimpleRotationAnimation(effectType=$effectType, startTime=$startTime, duration=$duration, angle=$angle, isKeep=$isKeep, enableBounce=$enableBounce, bounceRate=$bounceRate)"
    }
}
