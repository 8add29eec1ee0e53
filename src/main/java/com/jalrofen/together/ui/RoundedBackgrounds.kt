/*
 * Gives a view a solid, rounded-corner background. color is a color resource id resolved through
 * ResourcesCompat, and radius is in dp, converted to pixels first.
 */
package com.jalrofen.together.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.jalrofen.together.util.CommonUtil

fun applyRoundedBackground(view: View, color: Int, radius: Float) {
    val gradientDrawable = GradientDrawable()
    val resources = view.resources
    gradientDrawable.setColor(ResourcesCompat.getColor(resources, color, null))
    gradientDrawable.cornerRadius = CommonUtil.dpToPxInContext(view.context, radius).toFloat()
    view.background = gradientDrawable
}
