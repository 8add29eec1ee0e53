package com.bytedance.ttgame.sdk.module.ui

/**
 * Click of a button of the SDK's dialogs.
 */
fun interface OnClickListener {
    fun onClicked()
}
