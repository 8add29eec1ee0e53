/*
 * Loads topics in 1-based pages of 20, publishing hasMore, the topic list and a loading flag
 * through LiveData. A refresh resets the page to 1 and sends the list to refreshedTopics;
 * otherwise the list goes to topics.
 */
package com.jalrofen.together.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.dynamic.repository.DynamicRepository
import com.jalrofen.together.dynamic.repository.TopicInfo
import kotlinx.coroutines.launch

class TopicListViewModel : ViewModel() {

  private val repository: DynamicRepository by lazy { DynamicRepository() }

  private val pageSize = 20
  private var page = 1

  val hasMore: MutableLiveData<Boolean> = MutableLiveData()
  val refreshedTopics: MutableLiveData<List<TopicInfo>> = MutableLiveData()
  val topics: MutableLiveData<List<TopicInfo>> = MutableLiveData()
  val loading: MutableLiveData<Boolean> = MutableLiveData()

  fun loadTopics(refresh: Boolean) {
    if (refresh) {
      page = 1
    }
    viewModelScope.launch {
      loading.value = true
      val result = repository.fetchTopics(pageSize, page)
      // A null result leaves page unchanged and updates neither hasMore nor the lists, so the same
      // page is requested next time.
      if (result != null) {
        hasMore.value = result.second!!
        if (refresh) {
          refreshedTopics.value = result.first!!
        } else {
          topics.value = result.first!!
        }
        // Page numbers are 1-based; move on to the next one after a successful load
        page++
      }
      // Cleared whether or not the fetch returned a result.
      loading.value = false
    }
  }

}
