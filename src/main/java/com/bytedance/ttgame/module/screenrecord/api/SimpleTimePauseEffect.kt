/*
 * Describes a pause effect tagged TIME_PAUSE that covers startTime for duration. Both values stay
 * 0f unless the two-argument constructor or a direct assignment sets them.
 */
package com.bytedance.ttgame.module.screenrecord.api

class SimpleTimePauseEffect : ISimpleAnimation {
    override val effectType = SimpleEffectType.TIME_PAUSE
    override var startTime = 0f
    override var duration = 0f


    constructor() : super()

    override fun toString(): String {
        return "SimpleTimePauseEffect(effectType=$effectType, startTime=$startTime, duration=$duration)"
    }


    constructor(startTime: Float, duration: Float) : super() {
        this.startTime = startTime
        this.duration = duration
    }
}
