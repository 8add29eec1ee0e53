package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface IProgressCallback {
    fun onResult(error: GSDKError, aliasId: String?, progress: Float)
}
