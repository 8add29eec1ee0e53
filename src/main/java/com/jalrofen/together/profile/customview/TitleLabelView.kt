/*
 * Builds a title label in code from a ProfileTitleVO. It shows the localized title in a semibold
 * typeface, adds a clickable icon only when a tap handler is given, and can paint a rounded
 * left-to-right gradient behind the divider view.
 */
package com.jalrofen.together.profile.customview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.jalrofen.together.binding.IconTextBinding
import com.jalrofen.together.profile.viewmodels.ProfileTitleVO
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.resource.StarlingUtil

class TitleLabelView : LinearLayout {
    private val TAG = "TitleLabelView"

    private val binding: IconTextBinding by lazy {
        IconTextBinding.inflate(LayoutInflater.from(context), this, false)
    }

    constructor(
        context: Context,
        titleVO: ProfileTitleVO,
        attrs: AttributeSet? = null,
        tap: ((View) -> Unit)? = null
    ) : super(
        context,
        attrs
    ) {
        binding.textView.text = StarlingUtil.getNamedString(context, titleVO.title.starlingKey)
        binding.textView.typeface = TypefaceUtil.getSemiboldTypeface()
        addView(binding.root)
        if (tap != null) {
            binding.iconView.also {
                it.setOnClickListener {
                    // The handler receives the whole label view, not the icon that was clicked.
                    tap.invoke(this)
                }
                it.visibility = VISIBLE
            }
        } else {
            // GONE, unlike INVISIBLE, frees the icon's space when there is no handler.
            binding.iconView.visibility = GONE
        }
        titleVO.gradientStyle?.let {
            try {
                // Long.decode accepts forms such as "#FF000000" or "0xFF000000", and toInt keeps
                // the low 32 bits. So 4278190080, which is too large for Int, becomes -16777216,
                // the same ARGB color. A string that can't be parsed is caught below and logged,
                // and the divider keeps its inflated background.
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        java.lang.Long.decode(it.first).toInt(),
                        java.lang.Long.decode(it.second).toInt()
                    )
                )
                gd.cornerRadius = CommonUtil.dpToPxInContext(context, 20f).toFloat()
                binding.dividerView.background = gd
            } catch (e: Exception) {
                HamletLogUtil.e(TAG, "set gradient background failed")
            }

        }
    }
}
