/*
 * Holds the profile screen state for one user, chosen by open id: setOpenId must run before
 * loadUserInfo, requireOpenId, blockUser or unblockUser. loadUserInfo fetches the user record on
 * the IO dispatcher, then splits it into separate LiveData streams for base info, avatars, social
 * counts, interaction flags and room. The block, unblock and remove-friend actions go through
 * UserManager or FriendManager with callback objects. Two of those callbacks patch the interaction
 * LiveData in place, and the third reloads the whole profile. A general loading flag sits in
 * ProfileUiState, and an action-loading flag has a one-minute timeout.
 */
package com.jalrofen.together.profile.viewmodels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.im.UserInfoManager
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.net.fetchRedDot
import com.jalrofen.together.profile.customview.StatusModel
import com.jalrofen.together.profile.data.ProfileBackground
import com.jalrofen.together.profile.data.UserInfoRepository
import com.jalrofen.together.session.UserManager
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FriendManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AboutMeViewModel : ViewModel() {

    companion object {
        internal const val TAG = "ProfileInfoViewModel"
    }

    private val repository: UserInfoRepository by lazy { UserInfoRepository() }

    /**
     * Starts true and is reset only by setOpenId. While true, blockUser, unblockUser and
     * removeFriend return without doing anything, and loadUserInfo also writes the fetched info to
     * UserSession.
     */
    var isSelf = true
        private set
    private var openId: String? = null

    private val userInfoLive = MutableLiveData<UserBaseInfo?>()
    val userInfoLiveData: LiveData<UserBaseInfo?>
        get() = userInfoLive

    private val _AvatarsLiveData = MutableLiveData<List<AvatarShowInfo>>()
    val avatarsLiveData: MutableLiveData<List<AvatarShowInfo>>
        get() = _AvatarsLiveData

    private val _SocialLiveData = MutableLiveData<SocialStats>()
    val socialLiveData: MutableLiveData<SocialStats>
        get() = _SocialLiveData

    private val _InteractionLiveData = MutableLiveData<UserInteraction?>()
    val interactionLiveData: MutableLiveData<UserInteraction?>
        get() = _InteractionLiveData

    private val _RoomLiveData = MutableLiveData<RoomInfo?>()
    val roomLiveData: MutableLiveData<RoomInfo?>
        get() = _RoomLiveData

    /**
     * Starts at 0, so observers see a count before fetchCount has answered.
     */
    private val _LikedCountLiveData: MutableLiveData<Int> = MutableLiveData(0)
    val likedCountLiveData: MutableLiveData<Int>
        get() = _LikedCountLiveData

    // Guards against overlapping user info queries
    private var querying = false

    /**
     * Starts with a default ProfileUiState, so the copy calls in loadUserInfo always have a value
     * to copy.
     */
    private val mutableEditState: MutableLiveData<ProfileUiState> =
        MutableLiveData(
            ProfileUiState()
        )
    val stateLiveData: LiveData<ProfileUiState>
        get() = mutableEditState

    /**
     * Only a non-null success result replaces the liked count; failures and null results keep the
     * previous value.
     */
    fun fetchCount() {
        fetchRedDot(object : ResultCallback<Int> {
            override fun onSuccess(result: Int?, code: Int, message: String?) {
                result?.let {
                    _LikedCountLiveData.setValue(it)
                }

            }

            override fun onFailure(result: Int?, code: Int, message: String?) {
            }
        })
    }

    fun loadUserInfo(
        iconWidth: Int = 127,
        iconHeight: Int = 29,
        shouldShowLoading: Boolean = true
    ) {
        // Without an open id there is nothing to query, so the call only logs; setOpenId has to
        // come first.
        if (openId.isNullOrEmpty()) {
            Log.e(TAG, "current user open id is null, skip query user info")
            return
        }
        viewModelScope.launch {
            // The flag is read and set on the main dispatcher used by viewModelScope, so a call
            // made while a query is running returns without touching any state.
            if (querying) {
                return@launch
            }
            querying = true
            if (shouldShowLoading) {
                mutableEditState.value = mutableEditState.value?.copy(loading = true)
            }
            // Only the repository call runs on IO; the coroutine resumes on the main thread, so
            // the LiveData below can be set through value.
            val info = withContext(Dispatchers.IO) {
                repository.getUserInfo(
                    openId!!,
                    iconWidth,
                    iconHeight
                )
            }
            // The global user cache and, for the own profile, the session are updated before the
            // null check, so they also receive a null result.
            UserInfoManager.getInstance().refreshUserInfo(info)
            if (isSelf) {
                UserSession.setUserInfo(info)
            }
            if (shouldShowLoading) {
                mutableEditState.value = mutableEditState.value?.copy(loading = false)
            }
            // The flag is cleared before the null return, so a failed fetch does not block later
            // calls.
            querying = false
            if (info == null) {
                return@launch
            }

            val userAvatarName = info.user_basic.name
            val userOnlineStatus = OnlineStatus.fromCode(info.user_basic.status)
            val userAvatarUrl = info.user_basic.headPortrait
            val userParaId = info.user_basic.para_id
            val userJoinTime =
                CommonUtil.formatDateEnglish(info.user_basic.create_role_time * 1000)
            val userIntroduction = info.user_basic.userProfile
            val userTags = info.user_basic.userTag ?: emptyList()
            val equipBackground = info.user_basic.languageTag ?: emptyList()
            // A status sign is kept only when both its image and text are non-empty; otherwise the
            // field is null.
            val statusSign =
                if (!info.user_basic.statusSign?.image.isNullOrEmpty() && !info.user_basic.statusSign?.text.isNullOrEmpty()) StatusModel(
                    info.user_basic.statusSign!!.image, info.user_basic.statusSign!!.text, true
                ) else null
            val profileBackground = info.user_basic.profileBackground?.let {
                ProfileBackground(it.uri, it.clarity, it.brightness, it.url)
            }
            // For example, status 1 with allowShowOnline false gives false, and any status other
            // than 1 gives false.
            val allowOnlineStatus =
                info.user_basic.status == 1 && info.user_basic.allowShowOnline

            // Equipped titles are built with the flag true and other titles with false; a null
            // list of other titles becomes an empty list.
            val userActiveTitles = info.user_basic.getTitle().equip.map {
                async { ProfileTitleVO.ProfileTitleVOLoader.buildTitle(it, true) }.await()
            }
            val userHistoryTitle =
                info.user_basic.getTitle().other?.map {
                    async { ProfileTitleVO.ProfileTitleVOLoader.buildTitle(it, false) }.await()
                } ?: emptyList()
            userInfoLive.value = UserBaseInfo(
                userAvatarName,
                userOnlineStatus,
                userAvatarUrl,
                userParaId,
                userJoinTime,
                userIntroduction,
                userTags,
                equipBackground,
                statusSign,
                profileBackground,
                allowOnlineStatus,
                userActiveTitles,
                userHistoryTitle,
                info.user_basic.user_id
            )

            // A null avatar list is published as an empty list, so every successful load sends a
            // list to observers.
            avatarsLiveData.value = info.avatarShow?.map {
                AvatarShowInfo(
                    it.avatarId,
                    it.coverUrl
                )
            } ?: emptyList()

            socialLiveData.value = SocialStats(
                info.user_social_static.follow,
                info.user_social_static.fans,
                info.user_social_static.portfolio_liked
            )
            // Missing interaction data publishes null, and then interactionWith, isFollowee and
            // sayHi fall back to their defaults.
            interactionLiveData.value = info.user_interaction?.let {
                UserInteraction(
                    it.friend,
                    FollowType.fromFlags(it.follow, it.followee),
                    it.blocked,
                    it.block_me,
                    it.follow,
                    it.followee
                )
            }
            val room = info.room
            // The room is published only when both its name and link are non-empty; otherwise the
            // previous room value stays in place.
            if (room.room_name.isNotEmpty() && room.room_link.isNotEmpty()) {
                roomLiveData.value = RoomInfo(
                    room.room_name,
                    room.room_link,
                    room.room_level,
                    room.world_name,
                    room.room_region,
                    room.roomCover,
                    room.roomIcon
                )
            }
        }
    }

    /**
     * Throws a NullPointerException if setOpenId has not been called.
     */
    fun requireOpenId(): String {
        return openId!!
    }

    fun isActionLoading(): Boolean {
        return _actionLoading.value ?: false
    }

    /**
     * Replaces only the status sign in the loaded base info; before the first load, the value
     * stays null.
     */
    fun updateStatus(statusSign: StatusModel?) {
        userInfoLive.value = userInfoLive.value?.copy(
            statusSign = statusSign
        )
    }

    /**
     * isSelf is compared against the session's open id as it is at the time of this call.
     */
    fun setOpenId(id: String) {
        isSelf = id == UserSession.getOpenId()
        this.openId = id
    }

    /**
     * On success, UnblockUserCallback sets blocked to false in interactionLiveData without
     * reloading the profile.
     */
    fun unblockUser(callBack: (result: Boolean) -> Unit) {
        if (isSelf) {
            return
        }
        UserManager.unblockUser(requireOpenId(), UnblockUserCallback(callBack ,this))
    }

    private val _actionLoading = MutableLiveData<Boolean>()
    val actionLoading : MutableLiveData<Boolean>
        get() = _actionLoading

    // Marks an action as loading and clears the flag again after one minute
    fun beginActionLoading() {
        // Each call starts its own 60000 ms coroutine that sets the flag to false. For example,
        // two calls made 30 s apart see it cleared 30 s after the second call.
        _actionLoading.value = true
        viewModelScope.launch {
            delay(60000)
            actionLoading.value = false
        }
    }

    /**
     * On success, BlockUserCallback sets blocked to true in interactionLiveData; the own profile
     * is skipped.
     */
    fun blockUser(callBack: (result: Boolean) -> Unit) {
        if (isSelf) {
            return
        }
        UserManager.blockUser(
            requireOpenId(),
            BlockUserCallback(callBack ,this)

        )
    }

    /**
     * True when either side has blocked the other; false when no interaction data is loaded.
     */
    fun interactionWith(): Boolean {
        return interactionLiveData.value?.let {
            it.blockMe || it.blocked
        } ?: false
    }

    fun isFollowee(): Boolean {
        return interactionLiveData.value?.let {
            it.blocked
        } ?: false
    }

    /**
     * Unlike block and unblock, success here reloads the whole profile through FollowUserCallback,
     * using the default icon sizes and showing the loading state.
     */
    fun removeFriend(callBack: (result: Boolean) -> Unit = {}) {
        if (isSelf) {
            return
        }
        FriendManager.removeFriend(openId, FollowUserCallback(callBack ,this))
    }

    /**
     * These getters read the last published base info, so before the first successful load they
     * return empty lists or null.
     */
    fun getUserTags(): List<String> {
        return userInfoLiveData.value?.tags ?: emptyList()
    }

    fun getLanguageTags(): List<String> {
        return userInfoLiveData.value?.languageTags ?: emptyList()
    }

    fun getUserAvatarName(): String? {
        return userInfoLiveData.value?.nickName
    }

    /**
     * Returns true when no interaction data is loaded; otherwise it returns the friend flag.
     */
    fun sayHi(): Boolean {
        return interactionLiveData.value?.let {
            it.isFriend
        } ?: true
    }
}
