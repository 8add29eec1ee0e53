package com.jalrofen.together.profile.customview

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.jalrofen.together.R
import com.jalrofen.together.util.CommonUtil

/**
 * A chip on the tag and language editors. A plain chip shows its label and removes it through
 * onDelete when tapped; an editable chip is the trailing "+" whose tap the caller handles.
 */
class ProfileLabelView(
    context: Context,
    label: String,
    editable: Boolean = false,
    onDelete: (String) -> Unit = {}
) : AppCompatTextView(context) {
    init {
        gravity = Gravity.CENTER
        setPadding(
            CommonUtil.dpToPxInContext(context, 12.0f),
            CommonUtil.dpToPxInContext(context, 6.0f),
            CommonUtil.dpToPxInContext(context, 12.0f),
            CommonUtil.dpToPxInContext(context, 6.0f),
        )
        background = ResourcesCompat.getDrawable(resources, R.drawable.bg_tag_row, null)
        if (editable) {
            text = "+"
        } else {
            text = "$label  ×"
            setOnClickListener { onDelete(label) }
        }
    }
}
