/*
 * Shows one topic's header (title, view count, post count) above a two-page pager that holds the
 * popular and new feeds for that topic. onCreateView loads the topic and list type from the
 * arguments into TopicViewModel and registers for EventBus events. onViewCreated then wires the
 * pager, tabs and header, and each topic value posted later refills the header. Delete and publish
 * events go to whichever TopicFeedFragment page is showing, found through the pager's "f" +
 * position tags.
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
import com.jalrofen.together.binding.FragmentTopicDynamicFeedBinding
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.dynamicaction.tracking.trackTagInfoShow
import com.jalrofen.together.dynamic.viewmodel.TopicViewModel
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.resource.StarlingUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopicDynamicFeedFragment : BaseFragment() {
    private var _binding: FragmentTopicDynamicFeedBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!
    /**
     * Index order matches page positions: 0 is popular, 1 is new; createTabView reads titles by
     * position.
     */
    private val tabTitleIds = arrayOf(
        R.string.dynamic_topic_tab_popular,
        R.string.dynamic_topic_tab_new
    )

    // region fragments
    private val fragments: ArrayList<TopicFeedFragment> by lazy {
        // Built on the first createFragment call, so each page copies whatever topic id
        // topicLiveData holds at that moment; with no value yet, topic_id is stored as null.
        ArrayList<TopicFeedFragment>().apply {
            // popular tab
            add(TopicFeedFragment().apply {
                arguments = Bundle().apply {
                    putString("topic_id", viewModel.topicLiveData.value?.id)
                    putString("order_type", "popular")
                }
            })

            // new tab
            add(TopicFeedFragment().apply {
                arguments = Bundle().apply {
                    putString("topic_id", viewModel.topicLiveData.value?.id)
                    putString("order_type", "new")
                }
            })
        }
    }
    // endregion

    override fun onPageShow() {
        super.onPageShow()
        // Falls back to an empty title when no topic has been loaded yet.
        trackTagInfoShow(viewModel.topicLiveData.value?.title ?: "")
    }

    private val pagerAdapter by lazy {
        object : FragmentStateAdapter(this) {
            /**
             * Kept at two to match the sizes of fragments and tabTitleIds, which are both indexed
             * by position.
             */
            override fun getItemCount() = 2

            override fun createFragment(position: Int): Fragment {
                // A restored pager gets its pages back from its saved state without calling this,
                // so the event handlers below look the shown page up by its "f" + position tag.
                return fragments[position]
            }
        }
    }
    private val viewModel  by viewModels<TopicViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTopicDynamicFeedBinding.inflate(inflater, container, false)

        // A missing "topic_info" argument, or no arguments at all, passes null to setTopic.
        viewModel.setTopic(arguments?.getParcelable<TopicInfo>("topic_info"))
        // getInt returns 0 when "list_type" is absent, but a null arguments bundle passes null
        // instead, so fromValue can receive 0 or null for a bare fragment.
        viewModel.setListType(SortType.fromValue(arguments?.getInt("list_type")))

        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this)

        return binding.root
    }

    /**
     * If the shown page is not attached yet or is not a TopicFeedFragment, the safe cast yields
     * null and the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDynamicEvent(event: DeleteDynamicEvent) {
        (childFragmentManager.findFragmentByTag("f${binding.viewPager.currentItem}") as? TopicFeedFragment)?.updateDynamic(event.dynamicInfo)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicPublishEvent(event: PublishDynamicFeedEvent) {
        (childFragmentManager.findFragmentByTag("f${binding.viewPager.currentItem}") as? TopicFeedFragment)?.addDynamicAtTop(event.dynamicInfo)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setPadding(0, 0, 0, 0)
        // Inside the Unity activity the status bar spacer is hidden; elsewhere its height is set
        // to the status bar height so the header sits below it.
        if (FragmentNavigator.isInUnityActivity(this)) {
            binding.statusBarView.visibility = View.GONE
        } else {
            val lp = binding.statusBarView.layoutParams
            lp.height = FragmentNavigator.getStatusBarHeightFor(this)
            binding.statusBarView.layoutParams = lp
        }

        binding.titleView.typeface = TypefaceUtil.getSemiboldTypeface()
        binding.backView.setOnClickListener {
            // back click
            NavigationUtil.goBack(this)
        }
        binding.shareView.setOnClickListener {
            // share click
            DynamicNavigator.openPublish(defaultTopicIds = arrayOf(viewModel.getTopicId()))
        }

        // feed tabs
        binding.viewPager.adapter = pagerAdapter
        // On attach the mediator calls configureTab once for each of the two positions, replacing
        // the default tab content with the custom TextViews.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position ->
            configureTab(this, tab, position)
        }.attach()
        // The selected tab is shown semibold and the others use the default typeface.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.customView as? TextView)?.typeface = TypefaceUtil.getSemiboldTypeface()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as? TextView)?.typeface = TypefaceUtil.getDefaultTypeface()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })
        // With only two pages, a limit of one keeps both feed pages created while the other is
        // shown.
        binding.viewPager.offscreenPageLimit = 1
        val feedBinding = binding
        // The binding is captured in a local so the posted reset uses this view's binding; the
        // post runs after the current layout pass.
        feedBinding.viewPager.post { resetTabPosition(feedBinding) }

        // Null topic values are skipped, so the header keeps its last text.
        viewModel.topicLiveData.observe(viewLifecycleOwner) {
            bindTopicInfo(this, it ?: return@observe)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.submitTopicAction()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register call in onCreateView, so no events arrive once the views are
        // gone.
        EventBus.getDefault().unregister(this)
    }

    companion object {

        @JvmStatic
        private fun configureTab(
            fragment: TopicDynamicFeedFragment,
            tab: TabLayout.Tab,
            position: Int
        ) {
            tab.customView = fragment.createTabView(position)
            // Long press and tooltips are turned off so a held tab shows no popup; tooltipText
            // exists only from API 26 (O).
            tab.view.isLongClickable = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tab.view.tooltipText = null
            }
            // The selection listener is added after the mediator attaches, so the first tab's
            // starting semibold typeface is set here.
            if (position == 0) {
                (tab.customView as TextView).typeface = TypefaceUtil.getSemiboldTypeface()
            }
        }

        @JvmStatic
        private fun resetTabPosition(binding: FragmentTopicDynamicFeedBinding) {
            // false jumps to the popular page without a scroll animation.
            binding.viewPager.setCurrentItem(0, false)
        }

        /**
         * Each count string gets both a display form (amount) and the raw number (num).
         */
        @JvmStatic
        private fun bindTopicInfo(fragment: TopicDynamicFeedFragment, info: TopicInfo) {
            // topic title
            fragment.binding.titleView.text = info.title

            // topic view count
            val viewCount = StarlingUtil.getContextStringWithArgs(
                fragment.context,
                R.string.dynamic_topic_view_count,
                mapOf(
                    "amount" to CommonUtil.formatCount(info.viewNum),
                    "num" to info.viewNum
                )
            )
            fragment.binding.viewCountView.text = viewCount

            // topic dynamic count
            val dynamicCount = StarlingUtil.getContextStringWithArgs(
                fragment.context,
                R.string.dynamic_topic_content_count,
                mapOf(
                    "amount" to CommonUtil.formatCount(info.contentNum),
                    "num" to info.contentNum
                )
            )
            fragment.binding.contentCountView.text = dynamicCount
        }
    }

    /**
     * Builds a single-line white label that is bottom-centred, with 13dp of bottom padding.
     */
    private fun createTabView(position: Int): TextView {
        return TextView(context).apply {
            setText(tabTitleIds[position])
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER or Gravity.BOTTOM
            isAllCaps = false
            maxLines = 1
            setTextColor(resources.getColor(R.color.white))
            textSize =
                CommonUtil.spToPx(context, resources.getDimension(R.dimen.large_textsize_2x))
            includeFontPadding = false
            setPadding(0, 0, 0, CommonUtil.dpToPxInContext(context, 13f))
        }
    }
}
