package com.bytedance.ttgame.module.cdkey.api

/**
 * Who claims an activity gift: the activity and its step, and optionally the role and where the
 * claim came from.
 */
class GMUserInfo(val activityId: String, val processId: String, val fromH5: Boolean) {
    var serverId: String? = null
    var roleID: String? = null
    var fromSource: String? = null
}
