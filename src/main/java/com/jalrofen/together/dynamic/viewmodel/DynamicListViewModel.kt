/*
 * Pages topic posts from the repository. setTopicId and setListType set the query, and each
 * loadItems call requests a page from the current cursor. The result goes to refreshedItems or
 * appendedItems, and hasMore and loading are updated.
 */
package com.jalrofen.together.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.DynamicRepository
import kotlinx.coroutines.launch

class DynamicListViewModel() : ViewModel() {

    private var listType: Int = 0
    private var cursor: Long = 0
    private var topicId: String = ""
    val refreshedItems = MutableLiveData<List<DynamicInfo>>()
    val appendedItems = MutableLiveData<List<DynamicInfo>>()
    val hasMore = MutableLiveData(false)
    val loading = MutableLiveData<Boolean>()
    private val pageSize = 10
    private val repository by lazy { DynamicRepository() }

    /**
     * 加载话题动态列表
     */
    fun loadItems(isRefresh: Boolean = false) {
        if (isRefresh) {
            // A refresh restarts paging at cursor 0.
            cursor = 0
        }
        viewModelScope.launch {
            loading.value = true
            repository.fetchTopicDynamics(topicId, cursor, pageSize, listType)?.let { result ->
                hasMore.value = result.second!!
                if (isRefresh) {
                    refreshedItems.value = result.first!!
                } else {
                    appendedItems.value = result.first!!
                }
                // The result's third value becomes the cursor for the next page; a null result
                // leaves the cursor and the lists unchanged.
                cursor = result.third
            }
            loading.value = false
        }
    }

    fun setListType(type: String) {
        // "popular" maps to 1; any other string maps to 0.
        listType = if (type == "popular") 1 else if (type == "new") 0 else 0
    }

    fun setTopicId(id: String) {
        topicId = id
    }

}
