/*
 * Pairs an error, defaulting to code 0 with "success", with a mutable result path.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

data class SimpleProcessResult(
    val gsdkError: GSDKError = GSDKError(0, "success"),
    var resultPath: String)
