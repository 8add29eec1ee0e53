/*
 * Receives progress through IProgressable and the final result through onResult.
 */
package com.bytedance.ttgame.module.screenrecord.api

/**
 * 对本地视频进行后处理回调
 */
interface PostProcessCallback : IProgressable {
    fun onResult(result: PostProcessResult)
}
