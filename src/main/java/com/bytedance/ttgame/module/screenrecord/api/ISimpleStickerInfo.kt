package com.bytedance.ttgame.module.screenrecord.api

import java.io.Serializable

/**
 * A sticker or text of a simple edit: when it shows (seconds), where (pixels), its angle and
 * effects.
 */
interface ISimpleStickerInfo : Serializable {
    var startTime: Float
    var duration: Float
    var offsetX: Int
    var offsetY: Int
    var angle: Float
    var effectList: List<ISimpleAnimation>
}
