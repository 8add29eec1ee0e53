/*
 * Collects the DSL settings and builds an NBDialog through NBDialog.Builder. element should be
 * called before build, because build passes elementImpl on without any checks.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.view.View

internal class NBDialogDSLImpl : NBDialogDSL {

    override var screenOrientation: String? = null
    override var onDialogShow: ((hasFocus: Boolean) -> Unit)? = null
    override var onClick: (View.() -> Unit)? = null
    /**
     * Becomes the dialog's nbView, which runs on the inflated layout in onCreate.
     */
    override var onViewShow: (View.() -> Unit)? = null
    override var onDismiss: (() -> Unit)? = null
    override var onBackPressed: (() -> Boolean)? = null

    /**
     * Created up front and changed in place, so repeated element calls add to the settings instead
     * of replacing them.
     */
    private var elementImpl: NBDialogElement = NBDialogElementImpl()


    fun build(): NBDialog {
        return NBDialog.Builder().apply {
            element = elementImpl
            view = onViewShow
            onDialogShowBuilder = onDialogShow
            onClickBuilder = onClick
            onDismissBuilder = onDismiss
            onBackPressedBuilder = onBackPressed
            screenOrientationBuilder = screenOrientation
        }.build()
    }


    /**
     * The checks run after the block is applied. A zero layout throws IllegalStateException, and a
     * null context fails checkNotNull, which also throws IllegalStateException.
     */
    override fun element(content: NBDialogElement.() -> Unit) {
        elementImpl.apply(content)
        if (elementImpl.layout == 0) {
            throw IllegalStateException("NBDialog layout id is 0!")
        }
        checkNotNull(elementImpl.context)
    }
}
