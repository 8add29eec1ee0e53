package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import android.app.Activity
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback

interface IReplayShareService : IModuleApi {
    fun shareBehindEnable(): Boolean

    fun shareVideo(
        activity: Activity,
        localPath: String,
        aid: String,
        shareId: String,
        serverId: Int,
        roleId: String,
        hashTag: ArrayList<String>?,
        callback: TTShareEventCallback
    )

    fun shareVideoBehind(
        activity: Activity,
        localPath: String,
        aid: String,
        shareId: String,
        serverId: Int,
        roleId: String,
        title: String?,
        hashTag: ArrayList<String>?,
        behindFlag: Boolean,
        callback: TTShareEventCallback
    )
}
