/*
 * Pairs a GSDKError, code 0 "success" by default, with an empty-by-default array of results.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

data class OnlineVideos(
    val gsdkError: GSDKError = GSDKError(0, "success"),
    var videoList: Array<ConvertResult> = arrayOf()
)
