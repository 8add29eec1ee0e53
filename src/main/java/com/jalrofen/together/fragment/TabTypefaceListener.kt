/*
 * Gives the selected tab's custom TextView a semibold typeface and restores the default one when
 * the tab is unselected. Tabs whose custom view is not a TextView are left unchanged, and
 * reselecting a tab does nothing.
 */
package com.jalrofen.together.fragment

import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.jalrofen.together.util.TypefaceUtil

class TabTypefaceListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        (tab?.customView as? TextView)?.typeface = TypefaceUtil.getSemiboldTypeface()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        (tab?.customView as? TextView)?.typeface = TypefaceUtil.getDefaultTypeface()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
