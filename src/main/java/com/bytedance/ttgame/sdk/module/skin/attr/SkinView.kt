package com.bytedance.ttgame.sdk.module.skin.attr

import android.view.View
import com.bytedance.ttgame.sdk.module.skin.constants.SkinConfig

/**
 * A view and its attributes that follow the skin: each attribute takes the skin's variant of its
 * resource ("<resource>_<skin>"), or the resource itself when no skin is selected.
 */
class SkinView(private val view: View, private val attrs: List<Pair<SkinAttrType, String>>) {
    fun apply() {
        for ((type, resName) in attrs) {
            val skin = SkinConfig.color
            type.apply(view, if (skin.isNullOrEmpty()) resName else resName + "_" + skin)
        }
    }
}
