/*
 * Picks a blur backend by OS version: RenderEffect on Android 12 (API 31) and later, and
 * RenderScript below that, which needs a Context.
 */
package com.jalrofen.together.ui

import android.content.Context
import android.os.Build
import eightbitlab.com.blurview.BlurAlgorithm
import eightbitlab.com.blurview.RenderEffectBlur
import eightbitlab.com.blurview.RenderScriptBlur

object BlurFactory {
    fun createBlurAlgorithm(context: Context): BlurAlgorithm =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffectBlur()
        } else {
            RenderScriptBlur(context)
        }
}
