/*
 * Draws a fixed author badge. On creation it sets its own background, side padding, height,
 * centered text, text size and text color from resources, so each instance looks the same without
 * any layout attributes.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.jalrofen.together.R
import com.jalrofen.together.util.CommonUtil

class AuthorLabelView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attr, defStyleAttr) {
    init {
        setBackgroundResource(R.drawable.bg_author_label)
        // Padding goes on the left and right only; the fixed height set next controls the vertical
        // size.
        setPadding(
            resources.getDimension(R.dimen.d8).toInt(), 0,
            resources.getDimension(R.dimen.d8).toInt(), 0
        )
        setHeight(resources.getDimension(R.dimen.d18).toInt())
        gravity = Gravity.CENTER
        text = context.getString(R.string.author_v1)
        textSize = CommonUtil.spToPx(context, resources.getDimension(R.dimen.f10))
        setTextColor(resources.getColor(R.color.author_label_text, null))
    }
}
