/*
 * Shows a panel of hot topics as a grid of tappable labels, plus an entry that opens the
 * all-topics screen. setTopics rebuilds the grid from the given list, creating one
 * FooterTextBinding label per topic. Each label records a hot-tab tag click and then opens that
 * topic's feed through DynamicNavigator. The whole panel hides itself when it is given no topics.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import com.jalrofen.together.binding.FooterTextBinding
import com.jalrofen.together.binding.GridPanelBinding
import com.jalrofen.together.dynamic.fragment.AllTopicsFragment
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.tracking.EntranceType
import com.jalrofen.together.tracking.TopicTabType
import com.jalrofen.together.dynamicaction.tracking.setFastClickListener
import com.jalrofen.together.dynamicaction.tracking.trackEntranceClick
import com.jalrofen.together.dynamicaction.tracking.trackTagClick
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.autoShrink

class HotTopicView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0, // Default style attribute
    defStyleRes: Int = 0 // Default style resource
): FrameLayout(context, attr, defStyleAttr, defStyleRes) {

    private val binding: GridPanelBinding

    init {
        // Inflated without a parent and then added with addView, so the title typeface is set
        // before the root joins this FrameLayout.
        binding = GridPanelBinding.inflate(LayoutInflater.from(context), null, false)
            .apply {
                titleText.typeface = TypefaceUtil.getSemiboldTypeface()
            }
        addView(binding.root)
        // Tapping the content area records the entrance click first, then opens AllTopicsFragment.
        binding.linearContent.setOnClickListener {
            trackEntranceClick(EntranceType.ALL_TOPIC_ENTRANCE)
            FragmentNavigator.openFragment(
                AllTopicsFragment(), null, false, false
            )
        }
    }

    private fun createTopicView(info: TopicInfo): View {
        val topicViewBinding = FooterTextBinding.inflate(LayoutInflater.from(context), null, false)
        topicViewBinding.messageText.typeface = TypefaceUtil.getSemiboldTypeface()
        topicViewBinding.messageText.text = info.title
        topicViewBinding.messageText.autoShrink()
        topicViewBinding.root.setFastClickListener {
            trackTagClick(TopicTabType.HOT, info.title)
            DynamicNavigator.instance.openTopicFeed(info)
        }

        // Width 0 combined with a FILL column spec of weight 1 makes the labels share a row
        // equally. For example, in a two-column grid 300px wide, each label gets 150px.
        topicViewBinding.root.layoutParams = GridLayout.LayoutParams().apply {
            width = 0
            columnSpec = GridLayout.spec(
                GridLayout.UNDEFINED, GridLayout.FILL, 1f
            )
        }
        return topicViewBinding.root
    }

    fun setTopics(topics: List<TopicInfo>) {
        // An empty list only hides the panel and leaves the old labels in the grid; they are
        // replaced the next time a non-empty list arrives.
        if (topics.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // Clearing first keeps repeated calls from stacking labels from earlier lists on top
            // of the new ones.
            binding.gridContent.removeAllViews()
            topics.forEach {
                binding.gridContent.addView(createTopicView(it))
            }
        }
    }

}
