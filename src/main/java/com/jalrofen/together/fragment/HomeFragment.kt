/*
 * Hosts three swipeable pages (world list, rooms, favorites) in a ViewPager2 that is kept in sync
 * with a TabLayout. onViewCreated finds both views, builds a FragmentStateAdapter whose positions
 * match tabTitles, tells WorldTrackManager which node is current whenever the page changes, and
 * gives every tab a custom TextView through TabLayoutMediator. The fragment is registered with
 * EventBus from onCreate to onDestroy, and a sticky ChangeTabEvent sends the pager back to its
 * first page. When the page is shown outside a Unity activity, pending activities are dispatched
 * before the creator dialog is shown.
 */
package com.jalrofen.together.fragment

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalrofen.together.Constants
import com.jalrofen.together.R
import com.jalrofen.together.activity.MainActivity
import com.jalrofen.together.analytics.WorldTrackManager
import com.jalrofen.together.hamlet.HamletActivityManager
import com.jalrofen.together.model.event.ChangeTabEvent
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.HamletLogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseTabFragment() {
    val logPrefix: String = CommonUtil.addLogPrefix("HomeFragment")

    /**
     * Nullable because they are looked up only in onViewCreated, and they stay null if the layout
     * lacks them.
     */
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null

    /**
     * The array's size sets the pager's item count, and its order must match the positions used in
     * createFragment and in the tracking names.
     */
    val tabTitles = arrayOf(
        2131888627,
        2131888625,
        2131888620
    )

    override fun onPageShow() {
        super.onPageShow()
        // The creator dialog is shown only when this fragment is not inside a Unity activity.
        if (!FragmentNavigator.isInUnityActivity(this)) {
            HamletActivityManager.dispatchActivities {
                HamletActivityManager.showCreatorDialog()
            }
        }
    }

    override fun getTabTitleRes(): Int =
        1

    override fun getLayoutId(): Int =
        2131493044

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate means a sticky event can arrive before onViewCreated; viewPager
        // is still null then, so the safe call in onChangeTab makes it do nothing.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so no events are delivered after the fragment
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Because the subscription is sticky, the last posted ChangeTabEvent is also delivered on
     * registration; MAIN mode runs the handler on the UI thread, which the pager needs. The
     * event's contents are ignored, and every event selects page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onChangeTab(event: ChangeTabEvent) {
        viewPager?.currentItem = 0
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.view_pager)
        // If either view is missing, the pager gets no adapter and the tabs stay empty.
        if (tabLayout == null || viewPager == null) {
            return
        }

        val adapter = object : FragmentStateAdapter(this@HomeFragment) {
            override fun getItemCount(): Int {
                return tabTitles.size
            }

            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    // The empty-or-not check runs only when the page is first created, so tabs
                    // added later do not swap the fragment.
                    0 -> if (MainActivity.worldTabList.tabs.isEmpty()) WorldFragment() else WorldTabFragment()
                    1 -> RoomFragment().apply {
                        val args = Bundle().apply {
                            // The room page receives "world" as its first type and "world_room" as
                            // its page name.
                            putString(Constants.pageFirstTypeKey, "world")
                            putString(Constants.pageNameKey, "world_room")
                        }
                        arguments = args
                    }
                    else -> FavoriteFragment()
                }
            }

        }
        viewPager!!.adapter = adapter
        // Sets "world_list" as the starting node because page 0 is shown first; onPageSelected
        // then switches the current node.
        WorldTrackManager.getInstance(FragmentNavigator.isInUnityActivity(this))
                .addNode("world_list")
        viewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                HamletLogUtil.d(logPrefix, "onPageSelected:$position")
                WorldTrackManager.getInstance(FragmentNavigator.isInUnityActivity(this@HomeFragment))
                    .changeCurrentNode(
                        when (position) {
                            0 -> "world_list"
                            1 -> "world_room"
                            else -> "world_favorite"
                        }
                    )
            }
        })
        // Selecting a tab bolds its custom TextView; this listener only changes tabs that have
        // such a view, which the mediator below provides.
        tabLayout!!.addOnTabSelectedListener(TabTypefaceListener())
        val mediator = TabLayoutMediator(tabLayout!!, viewPager!!
        ) { tab: TabLayout.Tab, position: Int ->
            HamletLogUtil.d(logPrefix, "onConfigureTab:$position")
            val textView = TextView(activity)
            // tabTitles[position] is valid only while the adapter's count is tabTitles.size.
            textView.setText(tabTitles[position])
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            textView.isAllCaps = false
            textView.setMaxLines(1)
            textView.setTextColor(resources.getColor(2131099759))
            textView.textSize = CommonUtil.spToPx(context, resources.getDimension(2131166098))
            textView.includeFontPadding = false
            textView.setPadding(
                0,
                0,
                0,
                CommonUtil.dpToPxInContext(context, 7f)
            )
            tab.customView = textView
            // Called for each tab as the mediator configures it.
            clearTabTooltip(tab)
        }
        // Without attach the TabLayout gets no tabs and does not follow the pager.
        mediator.attach()
    }

    // Disables the long-press tooltip on a tab.
    private fun clearTabTooltip(tab: TabLayout.Tab) {
        tab.view.isLongClickable = false
        // tooltipText exists from API 26. This branch runs only on that level and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tab.view.tooltipText = ""
        }
    }
}
