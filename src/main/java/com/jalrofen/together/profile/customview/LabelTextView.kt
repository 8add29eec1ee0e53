/*
 * Builds a fixed-style text label with white, micro-size, centered text, the given drawable as
 * background, and padding of 10 horizontally and 5 vertically passed through
 * CommonUtil.dpToPxInContext.
 */
package com.jalrofen.together.profile.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bytedance.ttgame.main.R
import com.jalrofen.together.util.CommonUtil

class LabelTextView(context: Context, label: String, bgStyle: Drawable): AppCompatTextView(context) {
    init {
        text = label
        setTextColor(resources.getColor(R.color.profile_me_white, null))
        setPadding(
            CommonUtil.dpToPxInContext(context, 10.0f),
            CommonUtil.dpToPxInContext(context, 5.0f),
            CommonUtil.dpToPxInContext(context, 10.0f),
            CommonUtil.dpToPxInContext(context, 5.0f),
        )
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.core_font_size_micro))
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        background = bgStyle
    }
}
