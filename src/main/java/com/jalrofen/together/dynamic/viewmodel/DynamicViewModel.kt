/*
 * Loads a paged feed and a short topic list for a screen, and publishes the results through
 * LiveData. loadDynamics runs on viewModelScope and keeps the paging state (cursor, hasMore, tab)
 * in this view model. A refresh publishes to refreshDynamics as a full replacement, and a
 * load-more publishes to moreDynamics as an appended batch. switchTab only changes the tab and
 * leaves the cursor alone, so the new tab starts from cursor 0 only after a refresh.
 */
package com.jalrofen.together.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.dynamic.fragment.FeedTab
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.DynamicRepository
import com.jalrofen.together.dynamic.repository.TopicInfo
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DynamicViewModel : ViewModel() {

    val topics = MutableLiveData<List<TopicInfo>>()

    /**
     * Holds every item emitted so far, including recommended ones, and is cleared only when a
     * refreshed page arrives.
     */
    private val dynamics = ArrayList<DynamicInfo>()
    val moreDynamics = MutableLiveData<List<DynamicInfo>>()
    val refreshDynamics = MutableLiveData<List<DynamicInfo>>()
    val loading = MutableLiveData<Boolean>()

    private val pageSize = 5
    private var hasMore = true
    val hasMoreState = MutableLiveData<Boolean>()
    private val repository by lazy { DynamicRepository() }
    private var cursor = 0L

    private var tab = FeedTab.EXPLORE

    fun loadDynamics(refresh: Boolean) {
        // A load-more stops once the last page reported no more data, but a refresh always goes
        // ahead and restarts from cursor 0.
        if (!hasMore && !refresh) return
        if (refresh) {
            cursor = 0L
        }
        viewModelScope.launch {
            loading.value = true

            // Recommended items are only prepended when refreshing the explore tab
            val mockDynamics = if (tab == FeedTab.EXPLORE && refresh) {
                async { repository.fetchRecommendedDynamics() }.await()
            } else {
                null
            } ?: listOf()

            // The page result is a triple: first holds the items, second tells whether more
            // remain, and third is the next cursor. A null result leaves all paging state as it
            // was, but loading is still reset.
            async {
                repository.fetchDynamicPage(cursor, pageSize, tab)
            }.await()?.run {
                hasMore = second
                hasMoreState.value = hasMore
                cursor = third
                if (refresh) {
                    dynamics.clear()
                }
                // On an explore refresh, recommended items come before the page items in both the
                // emitted list and the accumulated list.
                val result = ArrayList<DynamicInfo>().apply {
                    addAll(mockDynamics)
                    addAll(first)
                }
                dynamics.addAll(result)
                if (refresh) {
                    refreshDynamics.value = result
                } else {
                    moreDynamics.value = result
                }
            }

            loading.value = false
        }
    }

    fun loadTopics() {
        viewModelScope.launch {
            repository.fetchTopics(20, 1)?.run {
                // Shows at most six of the 20 requested topics, so 4 returned topics show all 4
                // and 9 show the first 6.
                topics.value = first.subList(0, Math.min(6, first.size))
            }
        }
    }

    fun switchTab(type: FeedTab) {
        tab = type
    }
}
