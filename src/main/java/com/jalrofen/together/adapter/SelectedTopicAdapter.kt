package com.jalrofen.together.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.binding.TopicItemBinding

/**
 * The row of topics chosen for a new post, shown as "#title". Tapping a topic hands its title to
 * the remove listener.
 */
class SelectedTopicAdapter : RecyclerView.Adapter<SelectedTopicAdapter.TopicViewHolder>() {

    private val titles = arrayListOf<String>()
    private var onTopicRemove: (String) -> Unit = {}

    fun setOnTopicRemoveListener(listener: (String) -> Unit) {
        onTopicRemove = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTopics(topics: List<String>) {
        titles.clear()
        titles.addAll(topics)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return titles.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        return TopicViewHolder(TopicItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val title = titles[position]
        holder.binding.titleText.text = "#$title"
        holder.binding.root.setOnClickListener { onTopicRemove(title) }
    }

    class TopicViewHolder(val binding: TopicItemBinding) : RecyclerView.ViewHolder(binding.root)
}
