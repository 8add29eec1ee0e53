package com.bytedance.ttgame.module.screenrecord.api

import android.app.Activity

/**
 * Call prepare with an activity before start. start returns an Int code, while pause, resume and
 * stop return Boolean success.
 */
interface IRecorder {
    /**
     * 录屏准备
     */
    fun prepare(activity: Activity)

    /**
     * 开始录屏, 会立即开始录屏
     * @param config 录屏配置
     * @param videoPath 录屏文件路径
     * @param roundId 轮次id, 用来帮助打标
     * @return 录屏开始结果
     */
    fun start(config: RecordConfig, videoPath: String, roundId: String): Int

    /**
     * 暂停录屏，用来暂停被中断的录屏
     * @return 是否暂停成功
     */
    fun pause(): Boolean

    /**
     * 恢复录屏，恢复被中断的录屏
     * @return 是否恢复成功
     */
    fun resume(): Boolean

    /**
     * 停止录屏
     */
    fun stop(): Boolean

    /**
     * 获取当前录屏时间戳
     */
    fun fetchCurrentRecordingTimestamp(): Long

    /**
     * 设置录屏事件监听
     */
    fun setRecordEventListener(listener: RecordEventListener?)
}
