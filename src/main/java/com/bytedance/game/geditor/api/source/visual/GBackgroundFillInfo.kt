package com.bytedance.game.geditor.api.source.visual

import com.bytedance.game.geditor.api.GBackgroundFillType

import java.io.Serializable

/**
 * 背景填充模式
 * @property backGroundType GBackgroundFillType 所选的填充类型
 * @property fillColor String 所填充的颜色值，ARGB格式，Hex字符
 * @property fillImagePath String 所填充的图片路径
 */
class GBackgroundFillInfo(
    var backGroundType: GBackgroundFillType = GBackgroundFillType.COLOR,
    var fillColor: String = "#FF000000",
    var fillImagePath: String = ""
) : Serializable {
    constructor(type: GBackgroundFillType) : this(type, "#FF000000", "")
}
