package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface FetchOtherVideoCallback {
    fun onResult(error: GSDKError, datas: VideoInfoData)
}
