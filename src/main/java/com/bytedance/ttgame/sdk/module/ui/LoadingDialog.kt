package com.bytedance.ttgame.sdk.module.ui

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The SDK's waiting indicator: a spinner in a dialog over the current screen.
 */
class LoadingDialog(activity: Activity, themeResId: Int) : Dialog(activity, themeResId) {
    init {
        val container = FrameLayout(activity)
        container.addView(
            ProgressBar(activity),
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        setContentView(container)
    }
}
