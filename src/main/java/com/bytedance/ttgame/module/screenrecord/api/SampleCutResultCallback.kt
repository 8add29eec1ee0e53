/*
 * Hands the merged SampleCutResult to the caller; other members are inherited from IProgressable.
 */
package com.bytedance.ttgame.module.screenrecord.api

/**
 * 接口回调，返回剪辑合成后的视频结果
 */
interface SampleCutResultCallback : IProgressable {
    fun onResult(result: SampleCutResult)
}
