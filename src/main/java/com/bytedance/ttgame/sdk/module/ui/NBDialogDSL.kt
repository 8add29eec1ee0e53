/*
 * Contract for a DSL block that sets an NBDialog's screen orientation, event callbacks and
 * element. NBDialogDSLImpl turns that block into a dialog.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.view.View

interface NBDialogDSL {

    var screenOrientation: String?

    var onDialogShow: ((hasFocus: Boolean) -> Unit)?
    var onClick: (View.() -> Unit)?
    var onViewShow: (View.() -> Unit)?
    var onDismiss: (() -> Unit)?
    var onBackPressed: (() -> Boolean)?
    /**
     * 设置NBDialog节点参数信息
     */
    fun element(content: NBDialogElement.() -> Unit)
}
