/*
 * Receives AudioRecorder's recording events with their error codes, and the output path once
 * recording ends successfully.
 */
package com.bytedance.ttgame.module.screenrecord.recoder.audio

interface AudioRecordCallback {

    /**
     * 音频录制过程中事件
     */
    fun onEvent(event: String, errorCode: Int, errorMsg: String = "")

    /**
     * 录音结束回调
     * @param filePath 音频路径
     */
    fun onFinished(filePath: String?)
}
