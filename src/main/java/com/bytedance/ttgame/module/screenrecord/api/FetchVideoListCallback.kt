package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface FetchVideoListCallback {
    fun onResult(error: GSDKError, datas: List<ReplayVideoInfo>)
}
