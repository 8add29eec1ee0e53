/*
 * Builds a row of topic tags that begins with the layout's fixed all-topics view, followed by one
 * "#title" item per topic. Each setTopics call rebuilds the row from scratch. Tapping a tag logs a
 * tag-click event for the dynamic tab, then opens that topic's feed.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jalrofen.together.binding.TopicItemBinding
import com.jalrofen.together.binding.TopicViewBinding
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.tracking.TopicTabType
import com.jalrofen.together.dynamicaction.tracking.trackTagClick

class DynamicFeedTopicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes) {

  private val binding: TopicViewBinding

  init {
    binding = TopicViewBinding.inflate(LayoutInflater.from(context), this, true)
  }

  private fun createTopicItem(info: TopicInfo): View {
    // Inflated without a parent; setTopics adds it to the container afterwards.
    val binding = TopicItemBinding.inflate(LayoutInflater.from(context), null, false)
    binding.titleText.text = "#" + info.title
    // avoid dup item id
    binding.root.id = View.generateViewId()
    // Items in this row show no divider.
    binding.divider.visibility = View.GONE
    return binding.root
  }

  fun setTopics(topicsInfo: List<TopicInfo>) {
    // Removing all children also detaches the all-topics view, so it is added back first to keep
    // it in front of the topic items.
    binding.topicContainer.removeAllViews()
    binding.topicContainer.addView(binding.allTopicView)
    // With an empty list only the all-topics view remains.
    if (topicsInfo.isEmpty()) {
      return
    }
    for (info in topicsInfo) {
      val itemView = createTopicItem(info)
      itemView.setOnClickListener {
        onTopicClick(info, it)
      }
      binding.topicContainer.addView(itemView)
    }
  }

  private fun onTopicClick(topicInfo: TopicInfo, it: View) {
    // Tracking runs before navigation opens the topic feed.
    trackTagClick(TopicTabType.DYNAMIC, topicInfo.title)
    DynamicNavigator.openTopicFeed(topicInfo)
  }

}
