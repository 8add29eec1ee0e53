package com.jalrofen.together.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.DynamicRepository
import com.jalrofen.together.session.UserSession
import kotlinx.coroutines.launch

/** One user's posts on the profile page, page by page, and how many they have. */
class DynamicFeedViewModel : ViewModel() {
    private val repository by lazy { DynamicRepository() }
    private val pageSize = 10
    private var ownerId = ""
    private var scrollIdx = 0L

    val totalCount = MutableLiveData<Int>()
    val refreshList = MutableLiveData<List<DynamicInfo>>()
    val moreList = MutableLiveData<List<DynamicInfo>>()
    val hasMore = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    val isOwner: Boolean
        get() = ownerId == UserSession.getOpenId()

    fun setOwnerId(openId: String) {
        ownerId = openId
    }

    fun loadTotalCount() {
        viewModelScope.launch {
            totalCount.value = repository.fetchUserDynamicCount(ownerId)
        }
    }

    fun loadDynamics(refresh: Boolean) {
        if (refresh) {
            scrollIdx = 0L
        }
        viewModelScope.launch {
            loading.value = true
            repository.fetchUserDynamics(ownerId, scrollIdx, pageSize)?.let { (items, more, next) ->
                scrollIdx = next
                hasMore.value = more
                if (refresh) refreshList.value = items else moreList.value = items
            }
            loading.value = false
        }
    }

    /** The list's only pull is load-more, which appends the next page. */
    fun refreshDynamics() {
        loadDynamics(false)
    }
}
