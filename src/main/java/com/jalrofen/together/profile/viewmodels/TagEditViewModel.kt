/*
 * Holds the state for the tag editing screen: a tag list, a page mode with a canFinish flag, and
 * dialog visibility. Each is published through its own LiveData. Add and remove set tagsModified,
 * which only has a private setter. saveTags copies the list and sends it to UserInfoRepository on
 * the IO dispatcher. The callback runs back on viewModelScope's main dispatcher.
 */
package com.jalrofen.together.profile.viewmodels

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.profile.data.UserInfoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TagEditViewModel : ViewModel() {
    private val repository by lazy { UserInfoRepository() }

    var tagsModified = false
        private set
    val tags = mutableListOf<String>()
    /**
     * Always publishes the same list instance that tags holds. Observers see later changes to tags
     * even before the next setValue.
     */
    val tagsLiveData = MutableLiveData<List<String>>(tags)
    /**
     * Each change copies this state and posts the copy, so earlier emitted states stay unchanged.
     */
    private var uiState = TagUIState()
    val uiStateLiveData = MutableLiveData(uiState)
    val dialogVisibleLiveData = MutableLiveData(false)

    @MainThread
    fun addTag(tag: String): Boolean {
        // Caps the list at 10 tags. An 11th add returns false and changes nothing.
        if (tags.size < 10) {
            tagsModified = true
            tags.add(tag)
            tagsLiveData.value = tags
            return true
        }
        return false
    }

    @MainThread
    fun setFlowMode() {
        uiState = uiState.copy(currentPage = ProfileEntryMode.FLOW)
        uiStateLiveData.value = uiState
    }

    fun setStateFlag(canFinish: Boolean) {
        uiState = uiState.copy(canFinish = canFinish)
        uiStateLiveData.value = uiState
    }

    fun isCustomizing(): Boolean {
        return uiStateLiveData.value?.currentPage == ProfileEntryMode.CUSTOMIZE
    }

    @MainThread
    fun setCustomizeMode() {
        uiState = uiState.copy(currentPage = ProfileEntryMode.CUSTOMIZE)
        uiStateLiveData.value = uiState
    }

    fun hideDialog() {
        dialogVisibleLiveData.value = false
    }

    /**
     * Does not set tagsModified or publish to tagsLiveData, so observers are not notified.
     */
    fun replaceTags(tags: List<String>) {
        this.tags.clear()
        this.tags.addAll(tags)
    }

    @MainThread
    fun removeTag(tag: String) {
        tagsModified = true
        tags.remove(tag)
        tagsLiveData.value = tags
    }

    fun showDialog() {
        dialogVisibleLiveData.value = true
    }

    fun saveTags(callback: (success: Boolean) -> Unit) {
        viewModelScope.launch {
            // The copy keeps edits made during the IO call out of the saved tags.
            val tagsSnapshot = tags.toMutableList()
            callback.invoke(withContext(Dispatchers.IO) {
                repository.updateUserInfo(
                    userTag = tagsSnapshot,
                )
            })
        }
    }
}
