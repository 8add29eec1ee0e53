package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface FetchMarketingCallback {
    fun onSuccess(result: Map<String, *>)

    fun onFail(error: GSDKError)
}
