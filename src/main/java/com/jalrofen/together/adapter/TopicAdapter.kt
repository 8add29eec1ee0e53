/*
 * Lists topics as rows showing a title and formatted view and post counts. submitTopics either
 * appends a page or replaces the list, then redraws every row. Tapping a row records a tag click
 * under the ALL tab, then opens that topic's feed.
 */
package com.jalrofen.together.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.binding.TopicItemBinding2
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.tracking.TopicTabType
import com.jalrofen.together.dynamicaction.tracking.trackTagClick
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.util.TypefaceUtil

class TopicAdapter : RecyclerView.Adapter<TopicAdapter.TopicViewHolder>() {
    private val topics = ArrayList<TopicInfo>()

    @SuppressLint("NotifyDataSetChanged")
    fun submitTopics(topics: List<TopicInfo>, reset: Boolean) {
        if (reset) {
            this.topics.clear()
        }
        this.topics.addAll(topics)
        notifyDataSetChanged()
    }

    /**
     * Records the tap first, then navigates, using the position captured when the row was bound.
     */
    private fun onItemClick(position: Int, view: View) {
        trackTagClick(TopicTabType.ALL, topics[position].title)
        DynamicNavigator.openTopicFeed(topics[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val binding = TopicItemBinding2.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TopicViewHolder(binding)
    }

    override fun getItemCount() = topics.size

    /**
     * The click listener is set again on every bind because holders are reused, so each row's
     * lambda captures its current position.
     */
    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val topic = topics[position]
        holder.bind(topic)
        holder.itemView.setOnClickListener { view: View -> this.onItemClick(position, view) }
    }


    class TopicViewHolder(private val binding: TopicItemBinding2) : RecyclerView.ViewHolder(binding.root) {

        fun bind(topicInfo: TopicInfo) {

            binding.titleText.text = topicInfo.title
            binding.titleText.typeface = TypefaceUtil.getSemiboldTypeface()

            binding.selectedIcon.visibility = if (topicInfo.selected) View.VISIBLE else View.GONE
            // The formatted count goes under "amount" and the raw number under "num", so the
            // localized template can choose either form.
            binding.viewNumText.text = StarlingUtil.getContextStringWithArgs(
                itemView.context,
                R.string._3_0_topic_page_0_view_d,
                mapOf(
                    "amount" to CommonUtil.formatCount(topicInfo.viewNum),
                    "num" to topicInfo.viewNum,
                )
            )

            binding.contentNumText.text = StarlingUtil.getContextStringWithArgs(
                itemView.context,
                R.string._3_0_topic_page_0_post_d,
                mapOf(
                    "amount" to CommonUtil.formatCount(topicInfo.contentNum),
                    "num" to topicInfo.contentNum,
                )
            )

            binding.selectedIcon.visibility = View.GONE
            // The tail view is hidden on every row of this list.
            binding.tailView.visibility = View.GONE
        }

    }
}
