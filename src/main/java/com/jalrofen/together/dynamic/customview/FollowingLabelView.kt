/*
 * A small text label showing the "following" caption, styled entirely in code. Background,
 * horizontal padding, centring, height, text size and colour are all set in init, so XML
 * attributes for these properties are overwritten.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.jalrofen.together.R
import com.jalrofen.together.util.CommonUtil

class FollowingLabelView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0 // Default style attribute
) : AppCompatTextView(
    context, attr, defStyleAttr
) {

    init {
        // Init View
        setBackgroundResource(R.drawable.following_bg)
        setPadding(
            resources.getDimension(R.dimen.scale_5).toInt(),
            0,
            resources.getDimension(R.dimen.scale_5).toInt(),
            0
        )
        this.gravity = Gravity.CENTER
        // height sets an exact pixel height; getDimension returns pixels and toInt truncates, so
        // for example 17.5px becomes 17.
        this.height = this.resources.getDimension(R.dimen.scale_17).toInt()
        this.text = context.getString(R.string.dynamic_following_label)
        // setTextSize with a single argument treats its value as sp units.
        setTextSize(
            CommonUtil.spToPx(
                context,
                resources.getDimension(R.dimen.dimen_8)
            )
        )
        // The two-argument getColor resolves the colour without a theme.
        setTextColor(resources.getColor(R.color.color_EBEDF2, null))
    }
}
