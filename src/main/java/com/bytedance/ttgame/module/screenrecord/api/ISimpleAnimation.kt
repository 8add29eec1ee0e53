package com.bytedance.ttgame.module.screenrecord.api

import java.io.Serializable

/**
 * One effect of a simple edit on a video or sticker; times are in seconds from the item's start.
 */
interface ISimpleAnimation : Serializable {
    val effectType: SimpleEffectType
    var startTime: Float
    var duration: Float
}
