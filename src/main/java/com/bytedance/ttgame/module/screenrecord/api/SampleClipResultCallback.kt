/*
 * Hands the finished SampleClipResult to the caller; other members are inherited from
 * IProgressable.
 */
package com.bytedance.ttgame.module.screenrecord.api

/**
 * 接口回调，返回剪辑后的视频结果
 */
interface SampleClipResultCallback : IProgressable {
    fun onResult(result: SampleClipResult)
}
