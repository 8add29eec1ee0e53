/*
 * Hosts a ViewPager2 of WorldFragment pages under a TabLayout: one page for the fixed all tab,
 * then one per entry in MainActivity.worldTabList.tabs. The pager adapter and the tab
 * configuration use the same index mapping, position 0 for all and position n for tabs[n - 1], so
 * titles line up with pages. A selection listener restyles each tab's custom view as it gains or
 * loses selection.
 */
package com.jalrofen.together.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalrofen.together.R
import com.jalrofen.together.activity.MainActivity
import com.jalrofen.together.model.WorldTabModel
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.resource.StarlingUtil

class WorldTabFragment : BaseFragment() {

    private var tabLayout: TabLayout? = null

    private var viewPager: ViewPager2? = null

    val logTag = CommonUtil.addLogPrefix("WorldTabFragment")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_world_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.tabs)
        viewPager = view.findViewById(R.id.viewpager)
        // Restyling applies only when the tab's custom view is itself a TextView; any other view
        // is left unchanged.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val view = tab?.customView
                if (view is TextView) {
                    view.setTextColor(resources.getColor(com.just.agentweb.R.color.white))
                    view.typeface = TypefaceUtil.getSemiboldTypeface()
                    view.setBackgroundResource(R.drawable.main_titlebar_selected_bg)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val view = tab?.customView
                if (view is TextView) {
                    view.setTextColor(resources.getColor(R.color.color_8A000000))
                    view.typeface = TypefaceUtil.getRegularTypeface()
                    view.setBackgroundResource(R.drawable.main_titlebar_unselected_bg)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        // Must be set before the mediator attaches at the end, since attach needs the pager's
        // adapter.
        viewPager?.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return if (position == 0) {
                    WorldFragment()
                } else {
                    // Each entry must be a WorldTabModel, or the cast throws ClassCastException.
                    val tab = MainActivity.worldTabList.tabs[position - 1] as WorldTabModel
                    WorldFragment(tab.tab_id)
                }
            }

            override fun getItemCount(): Int {
                // One extra page is added for the all tab; for example, 3 tabs give 4 pages, and
                // the last one uses tabs[2].
                return MainActivity.worldTabList.tabs.size + 1
            }
        }

        val configStrategy = object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                HamletLogUtil.d(logTag, "onConfigureTab:$position")
                // Inflated without a parent, so layout parameters on the root of the tab layout
                // file are not applied.
                val viewTab = LayoutInflater.from(context)
                    .inflate(R.layout.tab_world_selected_layout, null)
                val titleTv = viewTab.findViewById<TextView>(R.id.tv_world_tab)

                if (position == 0) {
                    titleTv.text = StarlingUtil.getAppString(R.string.world_tab_all)
                } else {
                    val tabModel = MainActivity.worldTabList.tabs[position - 1] as WorldTabModel
                    // Titles for server tabs are looked up by resource name from starling_key
                    // rather than by id.
                    titleTv.text = StarlingUtil.getAppStringByName(tabModel.starling_key)
                }

                tab.customView = viewTab
            }
        }

        // Creates and configures one tab per page and keeps tab selection in sync with the pager.
        TabLayoutMediator(tabLayout!!, viewPager!!, configStrategy).attach()
    }

}
