package com.bytedance.ttgame.module.push

/**
 * The "push" object of the SDK config.
 */
data class TTPushConfig(
    val enable: Boolean = false,
    val pushAppName: String? = null,
    val pushChannelId: String? = null,
    val pushChannelName: String? = null,
    val pushBlackList: String? = null,
    val appOverseaHost: String? = null,
    val appDomesticHost: String? = null,
    val redBadgeShow: Boolean = false,
    val redMaxShowTimes: Int = 0,
    val redShowStrategy: String? = null
)
