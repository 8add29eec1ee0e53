/*
 * Keeps a list of all profile titles and the equipped subset, lets the user equip up to three, and
 * saves the equipped keys. loadTitles fetches on the IO dispatcher and then refills both lists.
 * selectTitle and deselectTitle mark titles in allTitles by title key and keep selectedTitles in
 * step. saveTitles uploads the selection.
 */
package com.jalrofen.together.profile.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.profile.data.UserInfoRepository
import com.jalrofen.together.session.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileTitlesViewModel : ViewModel() {

    private val repository by lazy { UserInfoRepository() }

    /**   所有称号（包括装备与未装备） */
    private val allTitles = mutableListOf<ProfileTitleVO>()
    /**
     * Each LiveData holds the same list that the methods change, so every update posts that same
     * list object again.
     */
    val allTitlesLiveData = MutableLiveData<List<ProfileTitleVO>>(allTitles)

    /**   已装备的称号 */
    private val selectedTitles = mutableListOf<ProfileTitleVO>()
    val selectedTitlesLiveData = MutableLiveData<List<ProfileTitleVO>>(selectedTitles)

    val loadingLiveData = MutableLiveData(false)

    val selectedTitleList: List<ProfileTitleVO>
        get() = selectedTitles

    /**
     * Returns SUCCESS without changes if the item is already selected. With three titles equipped,
     * a fourth returns MAX_ERROR.
     */
    fun selectTitle(item: ProfileTitleVO): LimitResult {
        if (item.selected) {
            return LimitResult.SUCCESS
        }
        if (selectedTitles.size >= 3) {
            return LimitResult.MAX_ERROR
        }
        allTitles.find { it.title.key == item.title.key }?.selected = true
        allTitlesLiveData.value = allTitles

        // A copy is stored, so deselectTitle matches entries by title key, not by identity.
        selectedTitles.add(item.copy(selected = true))
        selectedTitlesLiveData.value = selectedTitles
        return LimitResult.SUCCESS
    }

    fun deselectTitle(item: ProfileTitleVO) {
        allTitles.find { it.title.key == item.title.key }?.selected = false
        allTitlesLiveData.value = allTitles

        if (selectedTitles.removeAll { it.isSameTitle(item) }) {
            selectedTitlesLiveData.value = selectedTitles
        }
    }

    private fun ProfileTitleVO.isSameTitle(other: ProfileTitleVO): Boolean = this.title.key == other.title.key

    fun loadTitles() {
        viewModelScope.launch {
            //  加载所有称号
            val resultInfo = withContext(Dispatchers.IO) { repository.getTitleList(UserSession.getOpenId()) } ?: return@launch

            allTitles.clear()
            resultInfo.equip.map { async { ProfileTitleVO.buildTitle(it, true) }.await() }.let { allTitles.addAll(it) }
            resultInfo.other?.map { async { ProfileTitleVO.buildTitle(it, false) }.await() }?.let { allTitles.addAll(it) }
            allTitlesLiveData.value = allTitles

            //  加载已装备称号
            selectedTitles.clear()
            // The equipped titles are built a second time, so selectedTitles gets separate objects
            // from those in allTitles.
            resultInfo.equip.map { async { ProfileTitleVO.buildTitle(it, true) }.await() }.let { selectedTitles.addAll(it) }
            selectedTitlesLiveData.value = selectedTitles
        }
    }

    fun saveTitles(callback: (errMsg: String) -> Unit) {
        viewModelScope.launch {
            loadingLiveData.value = true
            // Sends the keys in the order they were selected. The repository's message is passed
            // to the callback after loading turns false.
            val errMsg = withContext(Dispatchers.IO) { repository.equipTitles(selectedTitles.map { it.title.key }) }
            loadingLiveData.value = false
            callback(errMsg)
        }
    }
}
