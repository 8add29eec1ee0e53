/*
 * Backs an avatar picker. On construction it fetches the user's avatars and the first page of
 * author-created avatars, and later calls can append more pages. It tracks up to six selected
 * avatars and mirrors each selection change into the selected flag of matching items in both
 * lists. Every change is published through LiveData, and syncAvatars saves the selected ids
 * through the repository.
 */
package com.jalrofen.together.profile.viewmodels

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.profile.data.UserInfoRepository
import com.jalrofen.together.util.HamletLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileAvatarViewModel : ViewModel() {

    /**
     * Built on first use, which only happens inside syncAvatars.
     */
    private val repository: UserInfoRepository by lazy { UserInfoRepository() }

    /**
     * Item offset rather than page number, advanced by pageSize after each accepted page: 0, then
     * 10, then 20.
     */
    private var pageIndex = 0
    private val pageSize = 10

    private val _pageState = MutableLiveData(ProfileAvatarUiState())
    val pageStateLiveData: LiveData<ProfileAvatarUiState> get() = _pageState

    val selectedAvatars = mutableListOf<AvatarModel>()
    /**
     * This LiveData and selectedAvatars share one list instance, so each reassignment re-emits the
     * same reference with its mutated contents.
     */
    val selectedAvatarsLiveData = MutableLiveData<List<AvatarModel>>(selectedAvatars)
    private var avatars = mutableListOf<AvatarInfo>()
    val avatarsLiveData = MutableLiveData<List<AvatarInfo>>(avatars)
    private var createdAvatars = mutableListOf<AvatarInfo>()
    /**
     * Holds no value until the first created-avatar page succeeds.
     */
    val createdAvatarsLiveData = MutableLiveData<List<AvatarInfo>>()

    /**
     * Set by add and remove calls only; setSelectedAvatars leaves it untouched.
     */
    var hasChanges = false
        private set

    /**
     * Looks up the first item with the model's id in each list and swaps in a copy with the new
     * flag. An avatar present in both lists is updated in both, and a list is re-emitted only when
     * it contains a match.
     */
    private fun updateAvatarState(model: AvatarModel, selected: Boolean) {
        avatars.find { it.id == model.id }?.let {
            val index = avatars.indexOf(it)
            avatars[index] = it.copy(selected = selected)
            avatarsLiveData.value = avatars
        }
        createdAvatars.find { it.id == model.id }?.let {
            val index = createdAvatars.indexOf(it)
            createdAvatars[index] = it.copy(selected = selected)
            createdAvatarsLiveData.value = createdAvatars
        }
    }

    @MainThread
    fun addSelectedAvatar(avatarModel: AvatarModel): Boolean {
        // At most six avatars can be selected
        if (selectedAvatars.size >= 6) return false

        // Set only after the cap check, so a rejected add leaves it unchanged; duplicates are not
        // checked, so adding one model twice uses two of the six slots.
        hasChanges = true
        selectedAvatars.add(avatarModel)
        selectedAvatarsLiveData.value = selectedAvatars
        updateAvatarState(avatarModel, true)
        return true
    }

    @MainThread
    fun removeSelectedAvatar(avatarModel: AvatarModel) {
        hasChanges = true
        // Removes the first entry equal to the model, but the flags are cleared by id even if
        // nothing was removed.
        selectedAvatars.remove(avatarModel)
        selectedAvatarsLiveData.value = selectedAvatars
        updateAvatarState(avatarModel, false)
    }

    fun selectPage(pageName: String) {
        if (pageName == _pageState.value?.currentPage) return
        // The non-null assertion holds because the state starts with a default instance.
        _pageState.value = _pageState.value!!.copy(currentPage = pageName)
    }

    fun getAvatarIdAt(index: Int): String {
        // An index past the selection, such as 3 when two are selected, yields an empty string.
        return selectedAvatars.getOrNull(index)?.id ?: ""
    }

    fun setSelectedAvatars(avatars: List<AvatarModel>) {
        selectedAvatars.clear()
        selectedAvatars.addAll(avatars)
        selectedAvatarsLiveData.value = selectedAvatars
    }

    /**
     * Both requests start at construction, but the loading flag tracks only the user-avatar
     * request.
     */
    init {
        _pageState.value = _pageState.value?.copy(showLoading = true)

        HamletApi.getUserAvatars(object : ResultCallback<List<Avatar>?> {

            override fun onSuccess(data: List<Avatar>?, code: Int, message: String?) {
                // Each item's selected flag is taken from the selection as it stands when the
                // response arrives.
                avatars = data?.map {
                    AvatarInfo(
                        it.avatar_id, it.name, it.cover_image, it.collectCount, it.total_liked,
                        selectedAvatars.any { selected ->
                            selected.id == it.avatar_id
                        },
                        AvatarAuthor(
                            it.author.id,
                            it.author.name,
                            it.author.avatar,
                            it.author.concern
                        )
                    )
                }?.toMutableList() ?: mutableListOf()
                avatarsLiveData.value = avatars

                _pageState.value = _pageState.value?.copy(showLoading = false)
            }

            override fun onFailure(data: List<Avatar>?, code: Int, message: String?) {
                HamletLogUtil.e("ProfileAvatarViewModel", "query user avatar list failed, message: $message")
                _pageState.value = _pageState.value?.copy(showLoading = false)
            }
        })

        HamletApi.getAuthorAvatars(pageIndex.toLong(), pageSize, object : ResultCallback<PageModel<Avatar>?> {
            override fun onSuccess(data: PageModel<Avatar>?, code: Int, message: String?) {
                // Replaces the whole list; a null response or list yields an empty one.
                createdAvatars = data?.list?.map {
                    AvatarInfo(
                        it.avatar_id, it.name, it.cover_image, it.collectCount, it.total_liked,
                        selectedAvatars.any { selected ->
                            selected.id == it.avatar_id
                        },
                        AvatarAuthor(
                            it.author.id,
                            it.author.name,
                            it.author.avatar,
                            it.author.concern
                        )
                    )
                }?.toMutableList() ?: mutableListOf()
                createdAvatarsLiveData.value = createdAvatars

                // Advanced even when the first page was empty.
                pageIndex += pageSize
            }

            override fun onFailure(data: PageModel<Avatar>?, code: Int, message: String?) {
                HamletLogUtil.e("ProfileAvatarViewModel", "query user created avatar list failed, message: $message")
            }
        })
    }

    /**
     * The callback receives success first and then whether more pages remain.
     */
    fun loadMoreCreatedAvatars(callback: (Boolean, Boolean) -> Unit) {
        HamletApi.getAuthorAvatars(pageIndex.toLong(), pageSize, object : ResultCallback<PageModel<Avatar>?> {
            override fun onSuccess(data: PageModel<Avatar>?, code: Int, message: String?) {
                data?.let {
                    if (!it.list.isNullOrEmpty()) {
                        // Appends to the existing list, and the offset moves only when the page
                        // had items.
                        createdAvatars.addAll(it.list!!.map {
                            AvatarInfo(
                                it.avatar_id, it.name, it.cover_image, it.collectCount, it.total_liked,
                                selectedAvatars.any { selected ->
                                    selected.id == it.avatar_id
                                },
                                AvatarAuthor(
                                    it.author.id,
                                    it.author.name,
                                    it.author.avatar,
                                    it.author.concern
                                )
                            )
                        })
                        createdAvatarsLiveData.value = createdAvatars

                        pageIndex += pageSize
                    }
                }
                // A null response reports no further pages.
                callback.invoke(true, data?.hasMore() ?: false)
            }

            override fun onFailure(data: PageModel<Avatar>?, code: Int, message: String?) {
                // A failure reports false for success and true for more pages.
                callback.invoke(false, true)
            }
        })
    }

    fun syncAvatars(callback: (Boolean) -> Unit) {
        // The repository call runs on the IO dispatcher, and the callback then runs back in
        // viewModelScope, which uses the main dispatcher. The ids are read when the IO block
        // starts.
        viewModelScope.launch {
            callback.invoke(withContext(Dispatchers.IO) {
                repository.updateUserInfo(avatarShow = selectedAvatars.map { it.id })
            })
        }
    }

}
