/*
 * Shared settings key strings, graphics level codes and option lists; every option list holds
 * string resource IDs except the framerate list, which holds literal text.
 */
package com.jalrofen.together.model

import com.jalrofen.together.module_avatar.R

//游戏设置的key值
const val GAME_SETTINGS = "game_settings"
const val GENERAL = "general"
const val PERFORMANCE = "performance"
const val RECOMMEND = "recommend"

//声音设置
const val KEY_SPEAK_VOL = "speakVol"
const val KEY_MIC_VOL = "micVol"
const val KEY_AVATAR_VOL = "avatarVol"
const val KEY_MUSIC_VOL = "musicVol"
const val KEY_SYSTEM_VOL = "systemVol"

//开关设置
const val KEY_SHOW_UNFRIEND_PORTAL = "showUnfriendPortal"
const val KEY_SHOW_NAMEPLATE = "showNameplate"
const val KEY_SHOW_AVATAR_SPECIAL = "showAvatarSpecail"
const val KEY_CAN_CLONE_AVATAR = "canCloneAvatar"

//图形质量
const val HIGH_LEVEL = 0
const val MID_LEVEL = 1
const val LOW_LEVEL = 2
const val CUSTOM_LEVEL = 3
/**
 * Negative sentinel lying outside the 0 to 3 range used by the real levels.
 */
const val INVALID_LEVEL = -1

/**
 * Positions 0 to 2 run from off, through friends only, to everyone.
 */
val AVATAR_CLONE_SELECTION = listOf(
    R.string.avatar_clone_off,
    R.string.avatar_clone_friend_only,
    R.string.avatar_clone_all
)
/**
 * Four entries with custom last at index 3, the same number as CUSTOM_LEVEL.
 */
val GRAPH_QUALITY_SELECTION = listOf(
    com.jalrofen.together.module_avatar.R.string.graph_quality_low,
    com.jalrofen.together.module_avatar.R.string.graph_quality_high,
    com.jalrofen.together.module_avatar.R.string.graph_quality_super,
    com.jalrofen.together.module_avatar.R.string.graph_quality_custom
)

/**
 * The first three labels of GRAPH_QUALITY_SELECTION, without the custom option.
 */
val RESOLUTION_SELECTION = listOf(
    com.jalrofen.together.module_avatar.R.string.graph_quality_low,
    com.jalrofen.together.module_avatar.R.string.graph_quality_high,
    com.jalrofen.together.module_avatar.R.string.graph_quality_super,
)

/**
 * Same contents as RESOLUTION_SELECTION, but kept as a separate list.
 */
val COMMON_SELECTION = listOf(
    com.jalrofen.together.module_avatar.R.string.graph_quality_low,
    com.jalrofen.together.module_avatar.R.string.graph_quality_high,
    com.jalrofen.together.module_avatar.R.string.graph_quality_super,
)

/**
 * Plain text values rather than resource IDs, so they need no resource lookup.
 */
val FRAMERATE_SELECTION = listOf(
    "30", "60"
)

/**
 * Index 0 is open and index 1 is close.
 */
val OPEN_OR_CLOSE_SELECTION = listOf(
    com.jalrofen.together.module_avatar.R.string.open,
    com.jalrofen.together.module_avatar.R.string.close
)
