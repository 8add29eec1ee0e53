package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface INeedUpdateCallback {
    /**
     * size is the download size in bytes of the update.
     */
    fun onResult(needUpdate: Boolean, size: Long)

    fun onError(error: GSDKError)
}
