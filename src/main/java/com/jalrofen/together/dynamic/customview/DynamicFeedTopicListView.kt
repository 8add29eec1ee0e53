/*
 * Shows topics in a horizontally scrolling list: the layout is inflated and attached in
 * construction, init gives its RecyclerView a horizontal linear layout manager and the adapter,
 * and setTopics hands new lists straight to that adapter.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrofen.together.binding.FeedTopicListBinding
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.adapter.FeedTopicAdapter

class DynamicFeedTopicListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    private val binding = FeedTopicListBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Created on first access, which happens in init when it is attached to the RecyclerView.
     */
    private val adapter by lazy {
        FeedTopicAdapter()
    }

    init {
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
    }

    fun setTopics(topics: List<TopicInfo>) {
        adapter.setTopics(topics)
    }

}
