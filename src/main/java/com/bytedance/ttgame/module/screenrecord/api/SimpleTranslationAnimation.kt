/*
 * Holds a move by offsetX and offsetY, tagged TRANSLATION, timed by startTime and duration.
 */
package com.bytedance.ttgame.module.screenrecord.api

class SimpleTranslationAnimation : ISimpleAnimation {
    override val effectType = SimpleEffectType.TRANSLATION
    override var startTime = 0f
    override var duration = 0f
    var offsetX = 0
    var offsetY = 0

    /**
     * isKeep, enableBounce and bounceRate can only be set by assignment. The four-argument
     * constructor leaves them at true, false and 0.05.
     */
    var isKeep = true
    var enableBounce = false
    var bounceRate = 0.05


    constructor() : super()

    override fun toString(): String {
        return "SimpleTranslationAnimation(effectType=$effectType, startTime=$startTime, duration=$duration, offsetX=$offsetX, offsetY=$offsetY, isKeep=$isKeep, enableBounce=$enableBounce, bounceRate=$bounceRate)"
    }

    constructor(startTime:Float,duration:Float,offsetX:Int, offsetY:Int):super(){
        this.startTime = startTime
        this.duration = duration
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

}
