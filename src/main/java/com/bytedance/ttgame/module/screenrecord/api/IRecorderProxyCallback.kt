package com.bytedance.ttgame.module.screenrecord.api

interface IRecorderProxyCallback {
    /**
     * prepare 回调
     *
     * @param result prepare 结果回调，若为false，则无法继续使用录屏
     */
    fun onPrepareResult(result: Boolean)

    /**
     * 视频文件回调
     *
     * @param error 视频录制结果
     * @param detailCode 错误详情码
     */
    fun onVideoResult(error: Int, detailCode: Int = 0)

    /**
     * 音频文件回调
     *
     * @param error 音频录制结果
     * @param detailCode 错误详情码
     */
    fun onAudioResult(error: Int, detailCode: Int = 0)
}
