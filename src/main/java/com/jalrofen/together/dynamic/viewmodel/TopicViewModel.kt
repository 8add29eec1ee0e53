/*
 * Holds the current topic and publishes it through topicLiveData. setTopic shows the given value
 * at once, then fetches its detail and replaces both the field and the LiveData with that result.
 * submitTopicAction records a view for the current topic id.
 */
package com.jalrofen.together.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.dynamic.fragment.SortType
import com.jalrofen.together.dynamic.repository.DynamicRepository
import com.jalrofen.together.dynamic.repository.TopicInfo
import kotlinx.coroutines.launch

class TopicViewModel : ViewModel() {

    init {
        setListType(SortType.POPULAR)
    }

    val topicLiveData = MutableLiveData<TopicInfo?>()
    private var topic: TopicInfo? = null

    private val repository by lazy { DynamicRepository() }

    fun setTopic(value: TopicInfo?) {
        topic = value
        topicLiveData.value = value
        // A null topic is published but starts no detail fetch.
        value?.let { loadTopic(it.id) }
    }

    /** 设置列表类型（当前为空实现） */
    fun setListType(listType: SortType) {
    }

    /**
     * 提交话题行为
     */
    fun submitTopicAction() {
        viewModelScope.launch {
            repository.recordTopicView(getTopicId())
        }
    }

    /** 获取话题id */
    fun getTopicId(): String {
        // Empty string when no topic is set.
        return topic?.id ?: ""
    }

    /**
     * 获取话题详细
     */
    private fun loadTopic(topicId: String) {
        viewModelScope.launch {
            // A null detail keeps the value set by setTopic.
            repository.fetchTopicDetail(topicId)?.let {
                // 直接更新字段，不再触发加载
                topic = it
                topicLiveData.value = it
            }
        }
    }
}
