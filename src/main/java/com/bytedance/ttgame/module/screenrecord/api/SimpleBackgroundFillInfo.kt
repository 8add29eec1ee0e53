/*
 * Serializable background-fill settings: a fill type defaulting to COLOR, a color string, and an
 * image path that starts as empty rather than null.
 */
package com.bytedance.ttgame.module.screenrecord.api

import java.io.Serializable

class SimpleBackgroundFillInfo : Serializable {

    var fillType: SimpleBackgroundFillType = SimpleBackgroundFillType.COLOR

    var fillColor: String? = "#FF000000"

    var fillImagePath: String? = ""
    override fun toString(): String {
        return "SimpleBackgroundFillInfo(fillType=$fillType, fillColor=$fillColor, fillImagePath=$fillImagePath)"
    }
}
