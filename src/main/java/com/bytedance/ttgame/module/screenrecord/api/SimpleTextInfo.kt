/*
 * Holds the settings for one timed text sticker: when it shows, where it sits, the string, its
 * size, color, width, font file, alignment, rotation and a list of animations. Every field is a
 * public var with a default. The four constructors differ only in how many fields they set up
 * front, so a caller can also build an empty object and assign fields one by one.
 */
package com.bytedance.ttgame.module.screenrecord.api

class SimpleTextInfo : ISimpleStickerInfo {
    override var startTime = 0f
    override var duration = 0f
    override var offsetX = 0
    override var offsetY = 0
    var text = ""
    var textSize = 9f
    /**
     * The color is kept as a string and is not parsed or checked here.
     */
    var textColor = "#FF000000"
    var textWidth = 0
    var fontPath = ""
    /**
     * Alignment starts at left, and any constructor that omits it keeps MODE_LEFT.
     */
    var textAlignmentModel:SimpleTextAlignmentMode = SimpleTextAlignmentMode.MODE_LEFT

    override var angle = 0f
    /**
     * Each instance starts with its own empty list. A constructor that takes a list stores the
     * caller's list itself, not a copy.
     */
    override var effectList:List<ISimpleAnimation> = ArrayList()

    /**
     * Sets every field, including angle and effectList, which the defaulted constructor below
     * cannot set.
     */
    constructor(
        startTime: Float, duration: Float, offsetX: Int, offsetY: Int,
        text: String, textSize: Float, textColor: String, textWidth: Int,
        fontPath: String, textAlignmentModel: SimpleTextAlignmentMode, angle: Float, effectList: List<ISimpleAnimation>
    ) : super() {
        this.startTime = startTime
        this.duration = duration
        this.offsetX = offsetX
        this.offsetY = offsetY
        this.text = text
        this.textSize = textSize
        this.textColor = textColor
        this.textWidth = textWidth
        this.fontPath = fontPath
        this.textAlignmentModel = textAlignmentModel
        this.angle = angle
        this.effectList = effectList
    }

    /**
     * 若不调用无参的 SimpleTextInfo()，调用 有参的SimpleTextInfo()，
     * 则无需传入以下值，默认为如下
     *
     * startTime = 0f
     * duration = 0f
     * offsetX = 0
     * offsetY = 0
     * text = ""
     * textSize = 9f
     * textColor = "#FF000000"
     * textWidth = 0
     * fontPath = ""
     * textAlignmentModel = SimpleTextAlignmentMode.MODE_LEFT
     */
    constructor(
        startTime: Float = 0f,
        duration: Float = 0f,
        offsetX: Int = 0,
        offsetY: Int = 0,
        text: String = "",
        textSize: Float = 9f,
        textColor: String = "#FF000000",
        textWidth: Int = 0,
        fontPath: String = "",
        textAlignmentModel: SimpleTextAlignmentMode = SimpleTextAlignmentMode.MODE_LEFT,
    ) : super() {
        // angle and effectList are not parameters here, so they stay at 0f and an empty list.
        this.startTime = startTime
        this.duration = duration
        this.offsetX = offsetX
        this.offsetY = offsetY
        this.text = text
        this.textSize = textSize
        this.textColor = textColor
        this.textWidth = textWidth
        this.fontPath = fontPath
        this.textAlignmentModel = textAlignmentModel
    }


    constructor(text: String) : super() {
        this.text = text
    }

    /**
     * A bare SimpleTextInfo() call binds here, because Kotlin prefers an overload that fills no
     * default arguments over the defaulted one.
     */
    constructor() : super()

    override fun toString(): String {
        return "SimpleTextInfo(startTime=$startTime, duration=$duration, offsetX=$offsetX, offsetY=$offsetY, text='$text', textSize=$textSize, textColor='$textColor', textWidth=$textWidth, fontPath='$fontPath', textAlignmentModel=$textAlignmentModel, angle=$angle, effectList=$effectList)"
    }


}
