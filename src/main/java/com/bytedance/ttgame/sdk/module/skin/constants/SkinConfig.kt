package com.bytedance.ttgame.sdk.module.skin.constants

/**
 * The skin in use: the suffix of the resources that replace the default ones ("" = no skin).
 */
object SkinConfig {
    @JvmStatic
    var color: String = ""

    /** Tag prefix of a view whose attributes follow the skin: "skin:<resource>:<attribute>". */
    const val ATTR_PREFIX = "skin"
}
