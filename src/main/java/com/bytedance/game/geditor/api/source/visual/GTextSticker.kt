/*
 * Describes a text sticker: the string, its size, colour, font, alignment, stroke and shadow, on
 * top of the shared sticker timing and placement. Every constructor funnels into the one that
 * takes only text, which is how the uninitialized text property gets set. setTextStroke switches
 * the paint style, and from builds a new sticker by copying fields from an existing one. textList
 * and textOffsetList hold per-line strings and offsets, and nothing in this class fills them.
 */
package com.bytedance.game.geditor.api.source.visual

import android.graphics.Paint
import java.io.Serializable

import com.bytedance.game.geditor.api.GScaleType
import com.bytedance.game.geditor.api.GTextAlignmentMode

class GTextSticker : GBaseSticker {
    /**
     * 字幕文字
     */
    var text: String

    /**
     * 字幕文字大小
     */
    var textSize = 15.0f

    /**
     * 字幕样式
     */
    var textStyle: Paint.Style = Paint.Style.FILL

    /**
     * 笔刷编辑文字边框宽度
     */
    var textStrokeWidth: Float = 1f

    /**
     * 笔刷编辑文字边框颜色
     */
    var textStrokeColor: String = "#FF000000"

    /**
     * 字幕文字颜色，Hex 形式 ARGB 格式 比如#FF000000 黑色
     */
    var textColor = "#FF000000"

    /**
     * 字幕文字最大行宽
     */
    var textWidth = 0

    /**
     * 字幕所使用字体路径
     */
    var fontPath = ""
    /**
     * 字体的Family Name
     */
    var fontFamilyName = ""

    /**
     * 字幕对齐方式
     */
    var textAlignmentModel: GTextAlignmentMode = GTextAlignmentMode.MODE_LEFT

    /**
     * 图片缩放模式
     */
    @Deprecated("GScaleType is noneffective for GTextSticker !")
    override var scaleType = GScaleType.TYPE_FIT_XY

    /**
     * 字幕多行文本渲染列表
     * @see textOffsetList
     */
    var textList = mutableListOf<String>()
    /**
     * 字幕多行文本各行对应的绘制偏移
     * @see textList
     */
    var textOffsetList = mutableListOf<TextOffset>()
    /**
     * 文字绘制阴影模式
     */
    var textShadow: TextShadow? = null

    /**
     * Sets the common text options only. Stroke, shadow, fontFamilyName and the per-line lists
     * keep their defaults, so callers set those afterwards.
     */
    constructor(
        startTime: Double,
        duration: Double,
        text: String,
        textSize: Float,
        textColor: String,
        textWidth: Int,
        fontPath: String,
        offsetX: Int,
        offsetY: Int,
        textAlignmentModel: GTextAlignmentMode
    ) : this((text)) {
        this.startTime = startTime
        this.duration = duration
        this.offsetX = offsetX
        this.offsetY = offsetY
        this.text = text
        this.textSize = textSize
        this.textColor = textColor
        this.fontPath = fontPath
        this.textWidth = textWidth
        this.textAlignmentModel = textAlignmentModel
    }

    constructor(
        startTime: Double,
        duration: Double,
        text: String
    ) : this((text)) {
        this.startTime = startTime
        this.duration = duration
    }

    /**
     * Root of every constructor chain. text has no initializer, and each other constructor
     * delegates here, which is how text gets its value.
     */
    constructor(
        text: String
    ) {
        this.text = text
    }

    /**
     * Turns on stroked text by storing the width and colour and setting the style to
     * FILL_AND_STROKE. Nothing here sets the style back to FILL, so the sticker stays stroked
     * unless textStyle is assigned directly. No range check is made on strokeWidth.
     */
    fun setTextStroke(strokeWidth: Float,strokeColor: String){

        textStrokeWidth = strokeWidth
        textStrokeColor = strokeColor
        textStyle = Paint.Style.FILL_AND_STROKE
    }

    /**
     * 文字绘制阴影模式
     * @property shadowColor String
     * @property shadowDx Float 阴影X轴偏移
     * @property shadowDy Float 阴影Y轴偏移
     * @property shadowRadius Float 阴影扩散半径
     */
    class TextShadow(
        var shadowColor: String = "#FF000000",
        var shadowDx: Float = 2f,
        var shadowDy: Float = 2f,
        var shadowRadius: Float = 2f
    ) : Serializable

    /**
     * One line's drawing offset, used as that line's offsetX and offsetY. Serializable, so a
     * sticker with offsets can still be serialized.
     */
    data class TextOffset(var x: Int, var y: Int) : Serializable

    /**
     * Prints the text fields first, then the base fields after base =.
     */
    override fun toString(): String {
        return "GTextSticker(text='$text', textSize=$textSize, textColor='$textColor', textWidth=$textWidth, fontPath='$fontPath', textAlignmentModel=$textAlignmentModel, scaleType=$scaleType, textList=$textList, textOffsetList=$textOffsetList, base = ${super.toString()})"
    }

    companion object {
        /**
         * Builds a new sticker from old field by field. effectList and textShadow are assigned by
         * reference, so the copy and the original share one list and one mutable TextShadow;
         * changing the shadow's values through either sticker changes both. textList and
         * textOffsetList are not copied, so the result starts with empty per-line lists.
         */
        fun from(old: GTextSticker): GTextSticker {
            val sticker = GTextSticker(old.startTime, old.duration, old.text)
            sticker.textSize = old.textSize
            sticker.textColor = old.textColor
            sticker.textWidth = old.textWidth
            sticker.fontPath = old.fontPath
            sticker.fontFamilyName = old.fontFamilyName
            sticker.textAlignmentModel = old.textAlignmentModel
            sticker.offsetX = old.offsetX
            sticker.offsetY = old.offsetY
            sticker.angle = old.angle
            sticker.displayRatio = old.displayRatio
            sticker.scaleType = old.scaleType
            sticker.effectList = old.effectList
            sticker.startVideoIndex = old.startVideoIndex
            sticker.endVideoIndex = old.endVideoIndex
            sticker.startVideoPercent = old.startVideoPercent
            sticker.endVideoPercent = old.endVideoPercent
            sticker.useTimeOffset = old.useTimeOffset
            sticker.startVideoOffsetMs = old.startVideoOffsetMs
            sticker.endVideoOffsetMs = old.endVideoOffsetMs
            // Copies textStyle directly rather than calling setTextStroke, so a copy of an
            // unstroked sticker keeps FILL even though the stroke width and colour are copied too.
            sticker.textStyle = old.textStyle
            sticker.textStrokeWidth = old.textStrokeWidth
            sticker.textStrokeColor = old.textStrokeColor
            sticker.textShadow = old.textShadow
            return sticker
        }
    }
}
