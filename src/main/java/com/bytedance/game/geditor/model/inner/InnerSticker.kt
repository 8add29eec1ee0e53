/*
 * Copies every placement, timing, effect and video-anchor setting of a GBaseSticker into a
 * subclass that also keeps the source sticker. It adds a show window in PTS, starting at 0 and, by
 * default, never ending.
 */
package com.bytedance.game.geditor.model.inner

import com.bytedance.game.geditor.api.source.visual.GBaseSticker

/**
 * The wrapped sticker is kept as a property and printed at the end of toString.
 */
class InnerSticker(val sticker: GBaseSticker) : GBaseSticker() {

    var startShowPTS: Long = 0

    var endShowPTS: Long = 0

    init {
        displayRatio = sticker.displayRatio
        startTime = sticker.startTime
        duration = sticker.duration
        offsetX = sticker.offsetX
        offsetY = sticker.offsetY
        angle = sticker.angle
        effectList = sticker.effectList
        scaleType = sticker.scaleType

        startVideoIndex = sticker.startVideoIndex
        endVideoIndex = sticker.endVideoIndex
        startVideoPercent = sticker.startVideoPercent
        endVideoPercent = sticker.endVideoPercent
        useTimeOffset = sticker.useTimeOffset
        startVideoOffsetMs = sticker.startVideoOffsetMs
        endVideoOffsetMs = sticker.endVideoOffsetMs
        // Overrides the 0 default, so the sticker has no upper bound on its show window until
        // something assigns a real end PTS.
        endShowPTS = Long.MAX_VALUE
    }

    override fun toString(): String {
        return "InnerSticker(startTime=$startTime, duration=$duration, offsetX=$offsetX, offsetY=$offsetY, angle=$angle, scaleType=$scaleType, effectList=$effectList, startVideoIndex=$startVideoIndex, endVideoIndex=$endVideoIndex, startVideoPercent=$startVideoPercent, endVideoPercent=$endVideoPercent, useTimeOffset=$useTimeOffset, startVideoOffsetMs=$startVideoOffsetMs, endVideoOffsetMs=$endVideoOffsetMs, startShowPTS=$startShowPTS, endShowPTS=$endShowPTS, sticker=$sticker)"
    }

}
