/*
 * Hands the SaveToServerResult to the caller; other members are inherited from IProgressable.
 */
package com.bytedance.ttgame.module.screenrecord.api

/**
 * 接口回调，返回保存到服务器的结果
 */
interface SaveToServerCallback : IProgressable {
    fun onResult(result: SaveToServerResult)
}
