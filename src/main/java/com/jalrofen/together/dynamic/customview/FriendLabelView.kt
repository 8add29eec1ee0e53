/*
 * A small text label showing the "friends" caption, styled in code exactly like
 * FollowingLabelView. Background, padding, centring, height, text size and colour are all set in
 * init and override matching XML attributes.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.jalrofen.together.R
import com.jalrofen.together.util.CommonUtil

class FriendLabelView @JvmOverloads constructor(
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
        // Exact pixel height from scale_17, truncated by toInt; for example 17.5px becomes 17.
        this.height = this.resources.getDimension(R.dimen.scale_17).toInt()
        this.text = context.getString(R.string.dynamic_friends_label)
        // The single-argument setTextSize reads the converted value as sp.
        setTextSize(
            CommonUtil.spToPx(
                context,
                resources.getDimension(R.dimen.dimen_8)
            )
        )
        setTextColor(resources.getColor(R.color.color_EBEDF2, null))
    }
}
