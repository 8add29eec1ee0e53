/*
 * Holds two privacy settings as LiveData for the UI: whether online status is shown and the
 * location visibility scope. refreshPrivacy loads the current user's info off the main thread and
 * writes both values through the main-thread setters; a null result leaves them unchanged. The UI
 * edits values through the setters, then calls the matching update method, which sends the current
 * value to the repository on the IO dispatcher and only logs on failure. updateLocationLevel needs
 * showLocationLevel set first, by refresh or setter.
 */
package com.jalrofen.together.profile.viewmodels

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.ui.VisibilityScope
import com.jalrofen.together.profile.data.UserInfoRepository
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.HamletLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfilePrivacyViewModel : ViewModel() {
    private val allowShowOnline = MutableLiveData<Boolean>()
    private val showLocationLevel = MutableLiveData<VisibilityScope>()
    /**
     * Built on first use, so no repository exists until a load or update first runs.
     */
    private val repository by lazy {
        UserInfoRepository()
    }

    fun getShowLocationLevel(): LiveData<VisibilityScope> {
        return showLocationLevel
    }

    fun getAllowShowOnline(): LiveData<Boolean> {
        return allowShowOnline
    }

    fun refreshPrivacy() {
        viewModelScope.launch {
            val userInfo = withContext(Dispatchers.IO) {
                repository.getUserInfo(UserSession.getOpenId(), 3, 1)
            } ?: return@launch
            val allowShowOnline = userInfo.user_basic.allowShowOnline

            // Execution is back on the main thread after withContext, as the @MainThread setters
            // require.
            setAllowShowOnline(allowShowOnline)
            setShowLocationLevel(VisibilityScope.fromCode(userInfo.user_basic.showLocationLevel))
        }
    }

    @MainThread
    fun setShowLocationLevel(level: VisibilityScope) {
        showLocationLevel.value = level
    }

    @MainThread
    fun setAllowShowOnline(show: Boolean) {
        allowShowOnline.value = show
    }

    fun updateLocationLevel() {
        viewModelScope.launch {
            val success = withContext(Dispatchers.IO) {
                repository.updateUserInfo(showLocationLevel =  showLocationLevel.value!!.code)
            }

            if (!success) {
                HamletLogUtil.e("ProfilePrivacyViewModel", "update allow show online failed")
            }
        }
    }

    fun updateAllowShowOnline() {
        viewModelScope.launch {
            val success = withContext(Dispatchers.IO) {
                repository.updateUserInfo(allowShowOnline =  allowShowOnline.value)
            }

            if (!success) {
                HamletLogUtil.e("ProfilePrivacyViewModel", "update allow show online failed")
            }
        }
    }
}
