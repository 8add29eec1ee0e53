/*
 * Draws one tab of a profile tab bar: a centered black title filling the item and a short black
 * indicator bar pinned to the bottom center. setSelected switches between a semibold title with
 * the indicator shown and a regular title with the indicator hidden.
 */
package com.jalrofen.together.profile.customview

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.ttgame.main.R
import com.jalrofen.together.util.TypefaceUtil

class ProfileTabItemView(context: Context, private val title: String) : RelativeLayout(context) {
    private val titleView: TextView = TextView(context)
    private val indicatorView: View = View(context)

    init {
        titleView.text = title
        titleView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            titleView.resources.getDimension(R.dimen.profile_list_tab_font_size)
        )
        titleView.setTextColor(titleView.resources.getColor(R.color.black, null))

        titleView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        titleView.gravity = Gravity.CENTER

        indicatorView.setBackgroundColor(indicatorView.resources.getColor(R.color.black, null))
        // Copying from ViewGroup.LayoutParams yields RelativeLayout params, so rules can be added
        // to them. The float dimensions are truncated by toInt, so 2.75px becomes 2.
        val indicatorLayoutParams = LayoutParams(
            ViewGroup.LayoutParams(
                indicatorView.resources.getDimension(R.dimen.profile_list_tab_indicator_width).toInt(),
                indicatorView.resources.getDimension(R.dimen.profile_list_tab_indicator_height).toInt()
            )
        )

        indicatorLayoutParams.addRule(ALIGN_PARENT_BOTTOM)
        indicatorLayoutParams.addRule(CENTER_HORIZONTAL)

        indicatorView.layoutParams = indicatorLayoutParams

        // Until setSelected is first called, the indicator is visible and the title uses the
        // default typeface.
        addView(titleView)
        addView(indicatorView)
    }


    override fun setSelected(selected: Boolean) {
        // The superclass call records the selected state and passes it on to the children before
        // the styling changes.
        super.setSelected(selected)
        if(selected){
            titleView.typeface = TypefaceUtil.getSemiboldTypeface()
            indicatorView.visibility = View.VISIBLE
        } else {
            titleView.typeface = TypefaceUtil.getRegularTypeface()
            indicatorView.visibility = View.GONE
        }
    }
}
