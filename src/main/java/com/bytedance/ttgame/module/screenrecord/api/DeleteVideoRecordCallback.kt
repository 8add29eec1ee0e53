package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface DeleteVideoRecordCallback {
    fun onResult(error: GSDKError)
}
