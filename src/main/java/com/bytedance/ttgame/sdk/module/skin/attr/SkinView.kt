package com.bytedance.ttgame.sdk.module.skin.attr

import android.view.View
import com.bytedance.ttgame.sdk.module.skin.constants.SkinConfig

/**
 * A view and its attributes that follow the skin: each attribute takes the skin's variant of its
 * resource ("<resource>_<skin>").
 */
class SkinView(private val view: View, private val attrs: List<Pair<SkinAttrType, String>>) {
    fun apply() {
        for ((type, resName) in attrs) {
            type.apply(view, resName + "_" + SkinConfig.color)
        }
    }
}
