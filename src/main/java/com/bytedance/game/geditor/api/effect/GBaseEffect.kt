package com.bytedance.game.geditor.api.effect

/**
 * 素材特效：抽象类
 *
 */
abstract class GBaseEffect : IBaseEffect {
    /**
     * 特效开始的时间
     */
    override var startTime:Double = 0.0
    /**
     * 持续时间
     */
    override var duration:Double = 0.0
    /**
     * 是否开启回弹动效
     */
    var enableBounce: Boolean = false
    /**
     * 回弹比率
     */
    var bounceRate: Double = 0.05


}
