/*
 * Shows a list of topics as tappable hashtag rows. setTopics copies the given list into the
 * adapter's own list and redraws every row. Each bound row shows the title with a leading "#" and
 * no icon. Tapping a row first records a tag click under the dynamic tab and then opens that
 * topic's feed.
 */
package com.jalrofen.together.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.binding.TopicItemBinding
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.tracking.TopicTabType
import com.jalrofen.together.dynamicaction.tracking.trackTagClick

class FeedTopicAdapter : RecyclerView.Adapter<FeedTopicAdapter.TopicViewHolder>() {

    private val data = arrayListOf<TopicInfo>()

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val binding =
            TopicItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TopicViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTopics(topics: List<TopicInfo>) {
        // The adapter keeps its own list, so later changes to the caller's list do not reach the
        // rows until setTopics is called again.
        data.clear()
        data.addAll(topics)
        notifyDataSetChanged()
    }

    class TopicViewHolder(private val binding: TopicItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(topicInfo: TopicInfo) {
            // A title of travel shows as #travel.
            binding.titleText.text = "#"+topicInfo.title
            // Every bind gives the root a fresh id from View.generateViewId, so a recycled row
            // never keeps the id it had before.
            binding.root.id = View.generateViewId()
            binding.icon.visibility = View.GONE
            binding.root.setOnClickListener {
                trackTagClick(TopicTabType.DYNAMIC, topicInfo.title)
                DynamicNavigator.openTopicFeed(topicInfo)
            }
        }
    }
}
