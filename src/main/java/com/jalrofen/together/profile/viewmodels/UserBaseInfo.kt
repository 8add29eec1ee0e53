/*
 * Immutable snapshot of a user's profile data in which every property has a default, so an
 * instance can be built empty or from named arguments alone.
 */
package com.jalrofen.together.profile.viewmodels

import com.jalrofen.together.profile.customview.StatusModel
import com.jalrofen.together.profile.data.ProfileBackground

/**
 * Defaults are empty strings and lists, null status sign and background, OnlineStatus.UNKNOWN,
 * false and 0L.
 */
data class UserBaseInfo(
    val nickName: String = "",
    val status: OnlineStatus = OnlineStatus.UNKNOWN,
    val profileAvatarUrl: String = "",
    val profileId: String = "",
    val joinTime: String = "",
    val introduction: String = "",
    val tags: List<String> = emptyList(),
    val languageTags: List<String> = emptyList(),
    val statusSign: StatusModel? = null,
    val background: ProfileBackground? = null,
    val isOnline: Boolean = false,
    val equipTitles: List<ProfileTitleVO> = emptyList(),
    val otherTitles: List<ProfileTitleVO> = emptyList(),
    val userId: Long = 0L,
)
