/*
 * Loads the signed-in user's profile from the repository on the IO dispatcher and publishes the
 * mapped profile and social counts as LiveData. It also holds a background editor's state: the
 * chosen preset, a picked image path, and brightness and clarity values. saveBackground reads that
 * state and either reuses the preset's uri and url or uploads the picked image first, then stores
 * the result through the repository. applyBackground or setImagePath must run before saving,
 * because the getters throw while their field is null.
 */
package com.jalrofen.together.profile.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.profile.customview.StatusModel
import com.jalrofen.together.profile.data.ProfileBackground
import com.jalrofen.together.profile.data.UserInfoRepository
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *@constructor 用户资料主viewmodel
 */
class ProfileViewModel : ViewModel() {

    private val repository : UserInfoRepository by lazy {
        UserInfoRepository()
    }
    /// 资料背景
    private var backgroundOrNull: ProfileBackground? = null

    fun getBackground(): ProfileBackground {
        // Throws NullPointerException until applyBackground has stored a background.
        return backgroundOrNull!!
    }

    /// 图片地址，选图后才有值
    private var imagePathOrNull: String? = null

    fun getImagePath(): String {
        // Throws until setImagePath has stored a path.
        return imagePathOrNull!!
    }

    /// 是否自定义图
    private var customImage: Boolean = false
    fun getCustomImage() = customImage

    /// 明亮度
    private var brightness = 5
    /**
     * Starts at 5; setBrightness updates the field and this LiveData together.
     */
    val brightnessLiveData = MutableLiveData(brightness)
    /// 清晰度
    private var clarity = 5
    val clarityLiveData = MutableLiveData(clarity)

    val savingLiveData = MutableLiveData(false)

    val profileLiveData = MutableLiveData<UserBaseInfo>()

    /// 关注数、粉丝数、作品获赞数
    val socialLiveData = MutableLiveData<SocialStats>()

    fun loadProfile(){
        viewModelScope.launch {
            val userInfo = withContext(Dispatchers.IO){
                // A null result ends the coroutine, so both LiveData objects keep their previous
                // values.
                repository.getUserInfo(UserSession.getOpenId(), 75, 1)
            } ?: return@launch
            // Assigned on the main thread, because viewModelScope launches on the main dispatcher
            // by default.
            profileLiveData.value = with(userInfo.user_basic){
                UserBaseInfo(
                    name, OnlineStatus.fromCode(status),
                    headPortrait, para_id,
                    CommonUtil.formatDateEnglish(create_role_time * 1000),
                    userProfile, userTag ?: emptyList(), languageTag ?: emptyList(),
                    statusSign=statusSign?.let {
                        // A status sign with an empty image or empty text becomes null.
                        if (it.image.isNotEmpty() && it.text.isNotEmpty()){
                            StatusModel(it.image, it.text, true)
                        }else null
                    }, background= profileBackground?.let {
                        ProfileBackground(it.uri, it.clarity, it.brightness, it.url)
                    }, isOnline = status == 1,
                    equipTitles = userInfo.user_basic.getTitle().equip.map {
                        // Titles are built one after another, each switching to IO, inside the
                        // main-thread map.
                        withContext(Dispatchers.IO){
                            ProfileTitleVO.ProfileTitleVOLoader.buildTitle(it, true)
                        }
                    },
                    otherTitles = userInfo.user_basic.getTitle().other?.map {
                        withContext(Dispatchers.IO){
                            ProfileTitleVO.ProfileTitleVOLoader.buildTitle(it, false)
                        }
                    } ?: listOf<ProfileTitleVO>()
                )
            }
            socialLiveData.value = with(userInfo.user_social_static){
                SocialStats(follow, fans, portfolio_liked)
            }
        }
    }

    /**
     * Reports (false, null) on a missing path or failed upload. Otherwise it reports the
     * repository's result and the background that was sent.
     */
    fun saveBackground(callback : (Boolean, ProfileBackground?) -> Unit) {
        // 自定义图，但是没有地址
        if (customImage && getImagePath().isEmpty()){
            callback(false, null)
            return
        }
        savingLiveData.value = true
        viewModelScope.launch {
            // 上传图片
            val uploadUri = if (!customImage) getBackground().uri else {
                withContext(Dispatchers.IO){
                    ImageUploader.uploadFile(getImagePath(), "user_background_image")
                }
            }
            // The saving flag is cleared before returning, so a failed upload leaves no busy
            // state.
            if (null == uploadUri) {
                callback(false, null)
                savingLiveData.value = false
                return@launch
            }
            // A custom image uses its local path as the url. A preset's url must be non-null here.
            val url = if(customImage) getImagePath() else getBackground().url!!
            // Takes clarity and brightness as they stand when the coroutine reaches this line.
            val result = ProfileBackground(uploadUri, clarity, brightness, url)
            // 更新用户资料背景
            val saveResult = withContext(Dispatchers.IO){
                repository.updateUserInfo(background = result)
            }
            // Cleared before the callback runs, so the callback sees saving as false.
            savingLiveData.value = false
            callback(saveResult, result)
        }
    }

    fun setClarity(value : Int){
        clarity = value
        clarityLiveData.value = clarity
    }

    fun setBrightness(value:Int){
        brightness = value
        brightnessLiveData.value = brightness
    }

    fun applyBackground(background: ProfileBackground){
        backgroundOrNull = background
        setBrightness(background.brightness)
        setClarity(background.clarity)
        // Switches back to preset mode. The earlier image path is kept but is not used.
        customImage = false
    }

    fun setImagePath(imagePath : String){
        imagePathOrNull = imagePath
        // Stays in custom mode until applyBackground is called again.
        customImage = true
    }
}
