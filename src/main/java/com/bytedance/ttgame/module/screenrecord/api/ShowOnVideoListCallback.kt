/*
 * Hands the OnlineVideos list to the caller; other members are inherited from IProgressable.
 */
package com.bytedance.ttgame.module.screenrecord.api

/**
 * 接口回调，返回在线视频列表
 */
interface ShowOnVideoListCallback : IProgressable {
    fun onResult(result: OnlineVideos)
}
