package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface QueryShareInfoCallback {
    fun onResult(error: GSDKError, shareInfo: String, shareId: String)
}
