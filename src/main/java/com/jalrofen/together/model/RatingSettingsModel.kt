/*
 * Carries rating settings: a main switch, a mutable map of named Boolean strategy flags, and four
 * Int interval values.
 */
package com.jalrofen.together.model

data class RatingSettingsModel(
    //开关
    var main_switch:Boolean,
    //弹框时机开关
    var strategies:MutableMap<String,Boolean>,
    //频率
    var popup_interval: Int,
    var cancel_interval: Int,
    var feedback_interval: Int,
    var s1_worldstaytime: Int
)
