/*
 * Holds one shared in-memory copy of the general and performance settings. It saves the
 * performance settings and the recommended preset level to a cache group named "game_settings",
 * and it builds picker option lists that mark the current value as selected. load reads both
 * cached values. If either is missing, it asks the server for a graph level, and the
 * UserSettingsStore callback later sets the recommended level and calls applyPreset, which saves.
 * General settings are never cached here; they are only copied in, reset or uploaded, so changes
 * to them are lost on restart unless something else restores them.
 */
package com.jalrofen.together.memory

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.R
import com.jalrofen.together.model.GeneralSettings
import com.jalrofen.together.model.PerformanceSettings
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.JsonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.view.CustomBottomView.BottomItem

object SettingsManager {
    /**
     * UserSettingsStore reads this tag through getTag so that its logs appear under the same
     * prefix.
     */
    private val logTag = CommonUtil.addLogPrefix("SettingsManager")
    /**
     * Because of the non-null assertion, the first access to SettingsManager throws if no
     * ICacheService is registered.
     */
    private val cacheService =
        ModuleManager.getService(ICacheService::class.java)!!

    /**
     * updateGeneralSettings changes this object in place, but resetGeneralSettings replaces it, so
     * a reference taken before a reset keeps the old values.
     */
    var generalSettings = GeneralSettings()
        private set

    /**
     * load replaces this object, while applyPreset changes its fields in place.
     */
    var performanceSettings = PerformanceSettings()
        private set

    /**
     * Preset index that the pickers label as recommended. It stays 1 until load or the server
     * callback sets it, and save writes it to the cache.
     */
    private var recommendLevel = 1

    fun getTag() = logTag

    /**
     * The request is asynchronous, and its result goes to a new UserSettingsStore rather than
     * returning here.
     */
    private fun fetchRecommendedLevel() {
        HamletApi.getGraphLevel(UserSettingsStore())
    }

    /**
     * The frame-rate picker index becomes a real rate: 0 gives 30, and any other value gives 60.
     * graphQuality is left out of the map.
     */
    fun toSettingsMap(): Map<String, Any> {
        return HashMap<String, Any>().apply {
            put("resolution", performanceSettings.resolution)
            put("frameRate", if (performanceSettings.frameRate == 0) 30 else 60)
            put("avatarQuality", performanceSettings.avatarQuality)
            put("avatarMaxSize", performanceSettings.avatarMaxSize)
            put("dynamicBone", performanceSettings.dynamicBone)
            put("shadowQuality", performanceSettings.shadowQuality)
            put("postEffect", performanceSettings.postEffect)
            put("comprehensive", performanceSettings.comprehensive)
            put("antialiasing", performanceSettings.antialiasing)
        }
    }

    /**
     * The list index matches the stored value (0 low, 1 medium, 2 high), and an out-of-range value
     * leaves no item selected.
     */
    fun getAvatarQualityOptions(): MutableList<BottomItem> {
        return mutableListOf(
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_low),
                performanceSettings.avatarQuality == 0
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_medium),
                performanceSettings.avatarQuality == 1
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_high),
                performanceSettings.avatarQuality == 2
            ),
        )
    }

    /**
     * Only the preset equal to recommendLevel gets the recommend text in parentheses after its
     * label. For example, with recommendLevel 2, only the third item gets the suffix, and the
     * custom item (graphQuality 3) never gets one.
     */
    fun getGraphQualityOptions(): MutableList<BottomItem> {
        return mutableListOf(
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_low) +
                        if (recommendLevel == 0) {
                            "(${HamletApplication.instance.getString(R.string.vrv_recommend)})"
                        } else {
                            ""
                        },
                performanceSettings.graphQuality == 0
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_medium) +
                        if (recommendLevel == 1) {
                            "(${HamletApplication.instance.getString(R.string.vrv_recommend)})"
                        } else {
                            ""
                        },
                performanceSettings.graphQuality == 1
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_high) +
                        if (recommendLevel == 2) {
                            "(${HamletApplication.instance.getString(R.string.vrv_recommend)})"
                        } else {
                            ""
                        },
                performanceSettings.graphQuality == 2
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_custom),
                performanceSettings.graphQuality == 3
            ),
        )
    }

    /**
     * The value is a Boolean, so exactly one of the two items is selected.
     */
    fun getDynamicBoneOptions(): MutableList<BottomItem> {
        return mutableListOf(
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_on),
                performanceSettings.dynamicBone
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_off),
                !performanceSettings.dynamicBone
            ),
        )
    }

    /**
     * Unlike the other pickers, this one reads generalSettings.canCloneAvatar: 0 means everyone, 1
     * friends only, 2 no one.
     */
    fun getCloneAvatarOptions(): MutableList<BottomItem> {
        return mutableListOf(
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_everyone),
                generalSettings.canCloneAvatar == 0
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_friends_only),
                generalSettings.canCloneAvatar == 1
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_no_one),
                generalSettings.canCloneAvatar == 2
            ),
        )
    }

    fun getResolutionOptions(): MutableList<BottomItem> {
        return mutableListOf(
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_low),
                performanceSettings.resolution == 0
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_medium),
                performanceSettings.resolution == 1
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_high),
                performanceSettings.resolution == 2
            ),
        )
    }

    /**
     * Index 0 is labelled 30 and index 1 is labelled 60, which matches the translation in
     * toSettingsMap.
     */
    fun getFrameRateOptions(): MutableList<BottomItem> {
        return mutableListOf(
            BottomItem(
                "30",
                performanceSettings.frameRate == 0
            ),
            BottomItem(
                "60",
                performanceSettings.frameRate == 1
            ),
        )
    }

    fun getComprehensiveOptions(): MutableList<BottomItem> {
        return mutableListOf(
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_low),
                performanceSettings.comprehensive == 0
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_medium),
                performanceSettings.comprehensive == 1
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_high),
                performanceSettings.comprehensive == 2
            ),
        )
    }

    fun getPostEffectOptions(): MutableList<BottomItem> {
        return mutableListOf(
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_low),
                performanceSettings.postEffect == 0
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_medium),
                performanceSettings.postEffect == 1
            ),
            BottomItem(
                HamletApplication.instance.getString(R.string.vrv_high),
                performanceSettings.postEffect == 2
            ),
        )
    }

    /**
     * For example, recommendLevel 1 with graphQuality 1 gives true, while graphQuality 3 (custom)
     * gives false whenever recommendLevel is 0 to 2.
     */
    fun isRecommendedQuality(): Boolean {
        return recommendLevel == performanceSettings.graphQuality
    }

    fun load() {
        // A result of -1 means nothing is cached. This local shadows the field, which is why the
        // field is assigned through this.
        val recommendLevel = cacheService.getInt("game_settings", "recommend", -1)
        // An empty string is read when nothing is stored, and the decode result is checked for
        // null below.
        val settings =
            JsonUtil.decodeJson(
                cacheService.getString("game_settings", "performance", ""),
                PerformanceSettings::class.java
            )
        // The cache is used only when both values exist and the level is at least 0. On a first
        // run the level reads -1, so the code takes the fetch branch.
        if (settings != null && recommendLevel != null && recommendLevel > -1) {
            this.recommendLevel = recommendLevel
            performanceSettings = settings
        } else {
            // Until the callback arrives, the defaults stay in effect: recommendLevel is 1 and
            // performanceSettings is a new default object.
            fetchRecommendedLevel()
        }
    }

    /**
     * Overwrites every preset-controlled field in place. A level outside 0 to 2 changes nothing,
     * yet the current values are still saved.
     */
    fun applyPreset(level: Int) {
        when (level) {
            0 -> {
                performanceSettings.graphQuality = 0
                performanceSettings.resolution = 0
                performanceSettings.frameRate = 0
                performanceSettings.avatarQuality = 0
                performanceSettings.avatarMaxSize = 20
                performanceSettings.dynamicBone = true
                performanceSettings.shadowQuality = 0
                performanceSettings.postEffect = 0
                performanceSettings.comprehensive = 0
                performanceSettings.antialiasing = false
            }
            1 -> {
                performanceSettings.graphQuality = 1
                performanceSettings.resolution = 1
                performanceSettings.frameRate = 0
                performanceSettings.avatarQuality = 0
                performanceSettings.avatarMaxSize = 20
                performanceSettings.dynamicBone = false
                performanceSettings.shadowQuality = 1
                performanceSettings.postEffect = 1
                performanceSettings.comprehensive = 1
                performanceSettings.antialiasing = false
            }
            2 -> {
                performanceSettings.graphQuality = 2
                performanceSettings.resolution = 2
                performanceSettings.frameRate = 0
                performanceSettings.avatarQuality = 1
                performanceSettings.avatarMaxSize = 10
                performanceSettings.dynamicBone = false
                performanceSettings.shadowQuality = 2
                performanceSettings.postEffect = 2
                performanceSettings.comprehensive = 2
                performanceSettings.antialiasing = true
            }
        }
        // Saving here means the next load finds both cache entries and does not call the server
        // again.
        save()
    }

    /**
     * Writes to the same group and keys that load reads, with the performance settings stored as
     * JSON.
     */
    fun save() {
        cacheService.putString(
            "game_settings",
            "performance",
            JsonUtil.encodeJson(performanceSettings)
        )
        cacheService.putInt("game_settings", "recommend", recommendLevel)
    }

    /**
     * This only sets the value in memory, and it is written to the cache only when save runs.
     */
    fun setRecommendLevel(level: Int) {
        recommendLevel = level
    }

    /**
     * Copies only the listed fields into the existing object, so holders of the current reference
     * see the new values.
     */
    fun updateGeneralSettings(settings: GeneralSettings) {
        generalSettings.apply {
            micVol = settings.micVol
            musicVol = settings.musicVol
            speakVol = settings.speakVol
            avatarVol = settings.avatarVol
            systemVol = settings.systemVol
            canCloneAvatar = settings.canCloneAvatar
            showNameplate = settings.showNameplate
            showAvatarSpecail = settings.showAvatarSpecail
            showUnfriendPortal = settings.showUnfriendPortal
        }
    }

    /**
     * Creates a new instance instead of clearing fields, so references obtained earlier do not see
     * the reset.
     */
    fun resetGeneralSettings() {
        HamletLogUtil.d(logTag, "resetGeneralSettings")
        generalSettings = GeneralSettings()
    }

    /**
     * Sends the current general settings under the key "general". Success and failure are only
     * logged, with no retry and no change to local state.
     */
    fun uploadGeneralSettings() {
        val settingsMap: MutableMap<String, Any> = mutableMapOf("general" to generalSettings)
        HamletApi.updateSettings(settingsMap, object : ResultCallback<Any> {
            override fun onSuccess(data: Any?, code: Int, message: String?) {
                HamletLogUtil.d(getTag(), "upload onSuccess")
            }

            override fun onFailure(data: Any?, code: Int, message: String?) {
                HamletLogUtil.e(getTag(), "upload onFailure")
            }
        })
    }
}
