/*
 * Holds the state of the status-picking screen and exposes it as LiveData: a list of status
 * options, the chosen status, a status being edited, the current page name and a submit flag.
 * loadStatuses fills the list, and selectStatus or a successful submitStatus sets the selection.
 * refresh then flips each item's selected flag to match that selection. Writes go through
 * UserInfoRepository on the IO dispatcher inside viewModelScope, and callbacks run back on the
 * launching dispatcher. Methods marked MainThread set LiveData values directly, so they must be
 * called from the main thread.
 */
package com.jalrofen.together.profile.viewmodels

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.model.UserInfo
import com.jalrofen.together.profile.customview.StatusModel
import com.jalrofen.together.profile.data.UserInfoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StatusViewModel : ViewModel() {
    /**
     * This is the single backing list, and this same instance is posted to _statusesLive each
     * time, so in-place edits made by updateMatching reach observers on the next post.
     */
    private val statusList = ArrayList<StatusModel>()
    private val _statusesLive = MutableLiveData<List<StatusModel>>(statusList)
    val statuses: MutableLiveData<List<StatusModel>> get() = _statusesLive

    private val _pageLive = MutableLiveData(StatusUiState())
    val pageState: MutableLiveData<StatusUiState> get() = _pageLive

    /**
     * The setter mirrors every assignment into _selectedLive so observers follow the selection;
     * the initial null does not pass through the setter.
     */
    private var selectedStatus: StatusModel? = null
        set(value) {
            field = value
            _selectedLive.value = value
        }

    /**
     * Throws NullPointerException when nothing is selected, so checkEditable needs a prior
     * selectStatus or successful submit.
     */
    private fun requireSelected(): StatusModel = selectedStatus!!

    private val _selectedLive = MutableLiveData<StatusModel?>(selectedStatus)
    val selectedStatusLive: MutableLiveData<StatusModel?> get() = _selectedLive

    fun selectPage(pageName: String) {
        _pageLive.value = _pageLive.value?.copy(currentPage = pageName)
    }

    val editingStatus = MutableLiveData<StatusModel?>()
    @MainThread
    fun updateContent(content: String) {
        // With no edit in progress, a fresh StatusModel is built that carries only the text and
        // leaves its other fields at their defaults.
        editingStatus.value = editingStatus.value?.copy(status = content) ?: StatusModel(status = content)
    }
    @MainThread
    fun updateEmoji(emoji: String) {
        editingStatus.value = editingStatus.value?.copy(emojiId = emoji) ?: StatusModel(emojiId = emoji)
    }

    /**
     * Republishes the list only when some item changed or force is true; submitStatus forces it so
     * the list is posted even when no flag moved.
     */
    private fun refresh(force: Boolean) {
        // Toggle every item whose selection flag disagrees with the current selection
        val changed = updateMatching(
            statusList,
            selectedStatus
        ) { option, selection ->
            (option != selection && option.selected) ||
                    (option == selection && !option.selected)
        }
        if (changed || force) _statusesLive.value = statusList
    }

    @MainThread
    fun checkEditable(callback: (Boolean) -> Unit) {
        // Both reads of the selection happen on the IO thread, and the repository's Boolean result
        // is handed to callback after returning to the launching dispatcher.
        viewModelScope.launch {
            val success = withContext(Dispatchers.IO) {
                val status = UserInfo.StatusSign()
                status.image = requireSelected().emojiId
                status.text = requireSelected().status

                repository.updateUserInfo(statusSign = status)
            }
            callback(success)
        }
    }

    /**
     * Replaces each matching element in place with a copy whose selected flag is inverted, and
     * returns whether any element was replaced. For example, with target B, an unselected item
     * equal to B becomes selected and a selected item not equal to B becomes unselected.
     */
    private fun updateMatching(
        list: ArrayList<StatusModel>,
        target: StatusModel?,
        predicate: (StatusModel, StatusModel?) -> Boolean
    ): Boolean {
        var changed = false
        list.forEachIndexed { index, item ->
            if (predicate(item, target)) {
                list[index] = item.copy(selected = !item.selected)
                changed = true
            }
        }
        return changed
    }

    @MainThread
    fun setEditingStatus(status: StatusModel?) {
        editingStatus.value = status
    }

    /**
     * Uses StatusModel's equals, so whether a status counts as found depends on which fields that
     * comparison covers.
     */
    private fun containsStatus(status: StatusModel): Boolean = statusList.firstOrNull { it == status } != null

    @MainThread
    fun loadStatuses(statusList: List<StatusModel>, selected: StatusModel?) {
        this.statusList.clear()
        // Items equal to selected are marked selected here, but selectedStatus itself is not
        // changed.
        this.statusList.addAll(statusList.map { if (it == selected) it.copy(selected = true) else it })
        _statusesLive.value = this.statusList
        // A selection made earlier is re-applied against the new list, which can change its
        // isCustom flag and the items' flags.
        selectedStatus?.let { this.selectStatus(it) }
    }

    /**
     * Starts true; within this class only disableSubmit changes it, setting it to false.
     */
    val submitEnabled = MutableLiveData<Boolean>(true)
    @MainThread
    fun submitStatus(callback: (result: TextCheckResult, StatusModel?) -> Unit) {
        viewModelScope.launch {
            // Checks run in order and stop at the first failure: missing or empty text gives
            // EMPTY_TEXT, then an empty emoji gives EMPTY_EMOJI, then text over 20 characters
            // gives TOO_LONG. So 20 characters pass and 21 fail.
            val current = editingStatus.value ?: run {
                callback(TextCheckResult.EMPTY_TEXT, null)
                return@launch
            }
            if (current.status.isEmpty()) {
                callback(TextCheckResult.EMPTY_TEXT, null)
                return@launch
            }
            if (current.emojiId.isEmpty()) {
                callback(TextCheckResult.EMPTY_EMOJI, null)
                return@launch
            }
            if (current.status.length > 20) {
                callback(TextCheckResult.TOO_LONG, null)
                return@launch
            }

            val filtered = current.copy(selected = true)

            val saved = withContext(Dispatchers.IO) {
                val status = UserInfo.StatusSign()
                status.image = filtered.emojiId
                status.text = filtered.status

                repository.updateUserInfo(statusSign = status)
            }
            // On a failed write the selection and the list stay untouched.
            if (!saved) {
                callback(TextCheckResult.FAILED, null)
                return@launch
            }
            // The selection changes only after the IO write succeeds.
            selectedStatus = filtered.copy(selected = true)
            refresh(true)
            callback(TextCheckResult.SUCCESS, filtered)
        }
    }

    fun disableSubmit() {
        submitEnabled.value = false
    }

    @MainThread
    fun selectStatus(status: StatusModel) {
        // A status not found in the loaded list is treated as a custom one
        if (containsStatus(status)) {
            selectedStatus = status.copy(selected = true, isCustom = false)
        } else {
            selectedStatus = status.copy(selected = true, isCustom = true)
        }
        // With force false, the list is posted only if some item's flag actually flipped.
        refresh(false)
    }

    @MainThread
    fun resetSelection() {
        // Returns to the page named select_status without touching the current selection or the
        // list.
        _pageLive.value = _pageLive.value?.copy(currentPage = "select_status")
    }

    /**
     * Created on first use, which is the first IO write from checkEditable or submitStatus.
     */
    private val repository: UserInfoRepository by lazy { UserInfoRepository() }
}
