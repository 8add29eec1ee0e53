/*
 * Converts dp to pixels using the system display density, and computes the x position of an
 * indicator slider.
 */
package com.zhpan.indicator.util

import android.content.res.Resources

import com.zhpan.indicator.option.IndicatorOptions

import kotlin.jvm.JvmStatic

object IndicatorUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int {
        val scale: Float = Resources.getSystem().displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    fun getIndicatorX(indicatorOptions: IndicatorOptions, translationX: Float, index: Int): Float {
        // Each slider takes one gap plus one width. For example, gap 4, width 10, index 2 and
        // translationX 6 give 28 + 3 = 31.
        return (indicatorOptions.sliderGap + indicatorOptions.sliderWidth) * index + getHalfSize(translationX)
    }

    fun getHalfSize(size: Float) = size / 2
}
