/*
 * Pages through messages ten at a time, keyed by a timestamp. A refresh stamps the current time,
 * and each response's third value becomes the key for the next page. Results go to refreshItems or
 * moreItems, and a null response shows a default error toast. prepareRepository clears unread
 * messages separately.
 */
package com.jalrofen.together.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.dynamic.repository.DynamicMessageInfo
import com.jalrofen.together.dynamic.repository.DynamicRepository
import com.jalrofen.together.util.ToastUtil
import kotlinx.coroutines.launch

class MyDynamicViewModel : ViewModel() {

    val refreshItems = MutableLiveData<List<DynamicMessageInfo>>()
    val moreItems = MutableLiveData<List<DynamicMessageInfo>>()
    val hasMore = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    private val repository by lazy { DynamicRepository() }
    private var lastRefreshTime = 0L
    private val pageSize = 10

    fun prepareRepository() {
        viewModelScope.launch {
            repository.clearUnreadMessages()
        }
    }

    fun loadItems(refresh: Boolean = false) {
        if (refresh) {
            lastRefreshTime = System.currentTimeMillis()
        }
        viewModelScope.launch {
            loading.value = true
            repository.fetchMessages(
                lastRefreshTime,
                pageSize
            )?.run {
                // The response's second value must be non-null here, or the coroutine throws
                // before loading is reset.
                hasMore.value = second!!
                if (refresh) {
                    refreshItems.value = first ?: listOf()
                } else {
                    moreItems.value = first ?: listOf()
                }
                // The next page continues from the timestamp the response returns, not from the
                // local clock.
                lastRefreshTime = third
            } ?: ToastUtil.showDefaultError()
            loading.value = false
        }
    }
}
