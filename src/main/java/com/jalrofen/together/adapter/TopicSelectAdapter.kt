package com.jalrofen.together.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.binding.TopicItemBinding
import com.jalrofen.together.dynamic.repository.TopicInfo

/**
 * The topics a post can be tagged with. A tap hands the row's topic, with its selection flipped,
 * to the click listener; the icon shows which topics are selected.
 */
class TopicSelectAdapter : RecyclerView.Adapter<TopicSelectAdapter.TopicViewHolder>() {

    private val data = arrayListOf<TopicInfo>()
    private var onTopicClick: (Int, TopicInfo) -> Unit = { _, _ -> }

    fun setOnTopicClickListener(listener: (Int, TopicInfo) -> Unit) {
        onTopicClick = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(topics: List<TopicInfo>, notify: Boolean) {
        data.clear()
        data.addAll(topics)
        if (notify) {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val binding =
            TopicItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TopicViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val topic = data[position]
        holder.binding.titleText.text = "#" + topic.title
        holder.binding.icon.visibility = if (topic.selected) View.VISIBLE else View.GONE
        holder.binding.root.setOnClickListener {
            val changed = topic.copy(selected = !topic.selected)
            data[position] = changed
            notifyItemChanged(position)
            onTopicClick(position, changed)
        }
    }

    class TopicViewHolder(val binding: TopicItemBinding) : RecyclerView.ViewHolder(binding.root)
}
