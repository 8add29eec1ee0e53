/*
 * Loads the signed-in user's profile and exposes it as observable state for an edit screen.
 * loadProfile fetches user info on the IO dispatcher and maps it into one UserBaseInfo. It then
 * publishes that value through state and stores the raw response in UserSession. loading is raised
 * and lowered around the fetch only when autoShowLoading is set. setStatusSign later replaces just
 * the status sign in the current state.
 */
package com.jalrofen.together.profile.viewmodels

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.profile.customview.StatusModel
import com.jalrofen.together.profile.data.ProfileBackground
import com.jalrofen.together.profile.data.UserInfoRepository
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileEditViewModel : ViewModel() {

    /**
     * The repository is only created when getRepository is first called.
     */
    private val repository = lazy { UserInfoRepository() }
    private val stateLiveData = MutableLiveData<UserBaseInfo>()
    /**
     * This starts as true, so observers see a loading state before the first fetch finishes.
     */
    private val loadingLiveData = MutableLiveData<Boolean>(true)

    val state: LiveData<UserBaseInfo>
        get() = stateLiveData
    val loading: MutableLiveData<Boolean>
        get() = loadingLiveData

    @MainThread
    fun loadProfile(
        pageIndex: Int = 67,
        pageSize: Int = 1,
        autoShowLoading: Boolean = true
    ) {
        // viewModelScope runs on the main dispatcher, so every value assignment here happens on
        // the main thread, and only the fetch and title building move to IO.
        viewModelScope.launch {
            val autoLoading = autoShowLoading
            if (autoLoading) {
                loadingLiveData.value = true
            }
            val response = withContext(Dispatchers.IO) {
                getRepository().getUserInfo(
                    UserSession.getOpenId(),
                    pageIndex,
                    pageSize
                )
            }
            // Loading is cleared before the null check, so a fetch that returns null still ends
            // the loading state.
            if (autoLoading) {
                loadingLiveData.value = false
            }
            // With a null response, both state and UserSession keep their previous values.
            if (response == null) return@launch
            stateLiveData.apply {
                value = UserBaseInfo(
                    nickName = response.user_basic.name,
                    status = OnlineStatus.fromCode(response.user_basic.status),
                    profileAvatarUrl = response.user_basic.headPortrait,
                    profileId = response.user_basic.para_id,
                    joinTime = CommonUtil.formatDateEnglish(response.user_basic.create_role_time * 1000),
                    introduction = response.user_basic.userProfile,
                    tags = response.user_basic.userTag ?: listOf(),
                    languageTags = response.user_basic.languageTag ?: listOf(),
                    statusSign = response.user_basic.statusSign?.let {
                        // A sign is kept only when both image and text are non-empty, so a sign
                        // with text but no image becomes null.
                        if (it.image.isNotEmpty() && it.text.isNotEmpty()) {
                            StatusModel(it.image, it.text, true)
                        } else {
                            null
                        }
                    },
                    background = response.user_basic.profileBackground?.let {
                        ProfileBackground(it.uri, it.clarity, it.brightness, it.url)
                    },
                    isOnline = response.user_basic.status == 1 && response.user_basic.allowShowOnline,
                    equipTitles = response.user_basic.getTitle().equip.map {
                        // map is inline, so this suspending call is allowed, and the titles are
                        // built one after another in list order.
                        withContext(Dispatchers.IO) {
                            ProfileTitleVO.ProfileTitleVOLoader.buildTitle(it, true)
                        }
                    },
                    otherTitles = response.user_basic.getTitle().other?.map {
                        withContext(Dispatchers.IO) {
                            ProfileTitleVO.ProfileTitleVOLoader.buildTitle(it, false)
                        }
                    } ?: kotlin.collections.emptyList()
                )
            }
            // The session is updated only after the new state has been published.
            UserSession.setUserInfo(response)
        }
    }

    private fun getRepository(): UserInfoRepository {
        return repository.value
    }

    fun setStatusSign(status: StatusModel?) {
        // If no profile has been loaded yet, copy is skipped and state is set to null again.
        stateLiveData.value = stateLiveData.value?.copy(statusSign = status)
    }
}
