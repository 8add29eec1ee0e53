package com.jalrofen.together.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.dynamic.repository.DynamicRepository
import kotlinx.coroutines.launch

/** The community's unread message count, behind the notification button's dot. */
class CountViewModel : ViewModel() {
    private val repository by lazy { DynamicRepository() }
    val count = MutableLiveData<Int>()

    fun loadCount() {
        viewModelScope.launch {
            count.value = repository.fetchUnreadMessageCount()
        }
    }
}
