/*
 * Hosts a three-page feed pager with custom text tabs, a post button and a notification button,
 * and shows or hides an empty view from the count in CountViewModel. onCreateView inflates the
 * binding and registers with EventBus. onViewCreated wires up the adapter, tab mediator, listeners
 * and count observer, and onDestroyView unregisters. Each time the page is shown, the count is
 * reloaded. Outside the unity activity, HamletActivityManager.dispatchActivities also gets a
 * callback that shows the creator dialog. Delete and publish events arrive on the main thread and
 * go only to the currently selected feed page.
 */
package com.jalrofen.together.dynamic.fragment

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalrofen.together.R
import com.jalrofen.together.binding.DynamicBinding
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.dynamicaction.tracking.trackEntranceClick
import com.jalrofen.together.tracking.EntranceType
import com.jalrofen.together.dynamic.viewmodel.CountViewModel
import com.jalrofen.together.fragment.BaseTabFragment
import com.jalrofen.together.hamlet.HamletActivityManager
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.TypefaceUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DynamicFragment : BaseTabFragment() {

    private var _binding: DynamicBinding? = null
    /**
     * Throws if read before onCreateView sets _binding, so the event handlers and updateEmptyState
     * depend on the view existing.
     */
    private val binding get() = _binding!!

    /**
     * createTabView indexes this by tab position, so its length must match feedFragments, which
     * sets the page count.
     */
    private val titleResIds = arrayOf(
        R.string.explore,
        R.string.friends,
        R.string.f_following
    )

    private val viewModel by viewModels<CountViewModel>()

    /**
     * Order must match titleResIds: the adapter and tab titles both index by position, so entry 0
     * (EXPLORE) gets the first title. A restored pager gets its pages back from its saved state
     * without asking for these, so the event handlers look the shown page up by its "f" + position
     * tag.
     */
    private val feedFragments by lazy {
        arrayListOf<DynamicFeedFragment>().apply {
            add(DynamicFeedFragment(FeedTab.EXPLORE))
            add(DynamicFeedFragment(FeedTab.FRIEND))
            add(DynamicFeedFragment(FeedTab.FOLLOWING))
        }
    }

    private val pagerAdapter by lazy { FeedPagerAdapter(this) }

    /**
     * Changes the typeface only when the tab's custom view is a TextView, which createTabView
     * always supplies; reselecting a tab changes nothing.
     */
    private class TabTypefaceListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            (tab?.customView as? TextView)?.typeface = TypefaceUtil.getSemiboldTypeface()
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            (tab?.customView as? TextView)?.typeface = TypefaceUtil.getDefaultTypeface()
        }

        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
    }

    private class FeedPagerAdapter(
        private val fragment: DynamicFragment
    ) : FragmentStateAdapter(fragment) {

        /**
         * Three pages, one per FeedTab entry built in feedFragments.
         */
        override fun getItemCount(): Int = fragment.feedFragments.size

        @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
        override fun createFragment(pos: Int): Fragment = fragment.feedFragments[pos]
    }

    override fun onPageShow() {
        super.onPageShow()
        // Runs on every show, so the count and the empty view refresh each time this tab comes
        // back.
        viewModel.loadCount()
        if (!FragmentNavigator.isInUnityActivity(this)) {
            HamletActivityManager.dispatchActivities({
                requestFeedData()
            })
        }
    }

    private fun requestFeedData() {
        // Showing the creator dialog is its only step; no feed request is made here.
        HamletActivityManager.showCreatorDialog()
    }

    override fun getLayoutId(): Int =
        R.layout.dynamic

    override fun getTabTitleRes(): Int =
        4

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DynamicBinding.inflate(inflater, container, false)
        // Top padding equals the status bar height, so the content starts below it.
        binding.root.setPadding(0, FragmentNavigator.getStatusBarHeightFor(this), 0, 0)
        // Paired with unregister in onDestroyView. EventBus rejects a second register of the same
        // subscriber, so the two calls must stay in matching lifecycle callbacks.
        EventBus.getDefault().register(this)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDynamicEvent(event: DeleteDynamicEvent) {
        // Only the page currently shown receives the deletion, looked up by the pager's tag for
        // its current index.
        (childFragmentManager.findFragmentByTag("f${binding.viewPager.currentItem}") as? DynamicFeedFragment)?.updateDynamicItem(event.dynamicInfo)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * As in the delete handler, a new post is inserted at the top of the selected page only; the
     * other pages don't receive it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicPublishEvent(event: PublishDynamicFeedEvent) {
        (childFragmentManager.findFragmentByTag("f${binding.viewPager.currentItem}") as? DynamicFeedFragment)?.insertDynamicAtTop(event.dynamicInfo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            postButton.setOnClickListener { onPostEntranceClick(it) }

            viewPager.adapter = pagerAdapter

            // The mediator calls configureTab for each position, and attach keeps tab selection
            // and page swipes in step both ways.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                configureTab(tab, position)
            }.attach()

            tabLayout.addOnTabSelectedListener(TabTypefaceListener())
            // Keeps one page on each side of the current one alive, so neighbouring pages aren't
            // rebuilt on every swipe.
            viewPager.offscreenPageLimit = 1
            // Posted so it runs after the pager's pending layout. The jump is unanimated and lands
            // on Explore even when saved state had another page selected.
            viewPager.post { resetToFirstPage(this) }
            notificationButton.setOnClickListener { onNotificationClick(it) }
            // Tied to the view lifecycle, so updates stop after onDestroyView.
            viewModel.count.observe(viewLifecycleOwner) {
                updateEmptyState(it)
            }
        }
    }

    private fun onPostEntranceClick(v: View) {
        trackEntranceClick(EntranceType.POST_ENTRANCE) // 发帖入口点击
        DynamicNavigator.openPublish()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.customView = createTabView(position)
        tab.view.apply {
            isLongClickable = false

            // tooltipText exists only from API 26, hence the version check. With long click also
            // off, holding a tab shows nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tooltipText = null
            }
        }
    }

    private fun resetToFirstPage(binding: DynamicBinding) {
        binding.viewPager.setCurrentItem(0, false)
    }

    private fun onNotificationClick(v: View) {
        trackEntranceClick(EntranceType.DYNAMIC_NOTIFICATION_ENTRANCE) // 通知消息入口点击
        DynamicNavigator.openDynamicMessage()
    }

    // Shown unless the count is exactly zero
    private fun updateEmptyState(count: Int?) {
        // A null count is not zero, so it also keeps the view visible; for example, 0 hides it and
        // 3 shows it.
        binding.emptyView.visibility = if (count == 0) View.GONE else View.VISIBLE
    }

    private fun createTabView(position: Int): TextView {
        return TextView(context).apply {
            setText(titleResIds[position])
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            isAllCaps = false
            maxLines = 1
            setTextColor(resources.getColor(R.color.dynamic_tab_text))
            textSize = CommonUtil.spToPx(context, resources.getDimension(R.dimen.text_size_14))
            includeFontPadding = false
            setPadding(0, 0, 0, CommonUtil.dpToPxInContext(context, 7f))
            // Page 0 starts selected, so its title starts semibold; after that,
            // TabTypefaceListener swaps typefaces as the selection changes.
            if (position == 0) {
                typeface = TypefaceUtil.getSemiboldTypeface()
            }
        }
    }
}
