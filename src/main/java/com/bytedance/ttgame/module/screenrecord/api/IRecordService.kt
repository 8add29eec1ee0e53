/*
 * Declares the recording-side service: start and stop of screen recording, event listener
 * registration, retrieval of recorded audio and video, device support checks, and recording
 * settings such as bitrates, color space and inner-audio hooks. The synchronous getPureRecordAudio
 * and getPureRecordVideo return nullable results. They supersede their deprecated callback
 * overloads and the deprecated getRecordSourceVideo. isSupported and prepare take an Activity, and
 * prepare reports through a ScreenRecordCallback. The setters return nothing.
 */
package com.bytedance.ttgame.module.screenrecord.api

import android.app.Activity
import android.content.Context

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.api_common.annotations.InternalApi

interface IRecordService : IModuleApi {
    @InternalApi
    fun init(context: Context)
    
    /**
     * 开始录屏任务
     * @param roundId  保留字段
     */
    fun startScreenRecord(roundId: Long, config: RecordConfig): String
    
    /**
     * 在集合分段的情况下使用此接口，调用一次后最新的集合录制在结束时会生成高光，注意startScreenRecord失败时会将recordConfig中的collectionConfig的isNewRecord设置为false
     * @param config
     */
    fun startScreenRecord(config: RecordConfig): String

    /**
     * 停止录屏任务
     */
    fun stopScreenRecord()

    /**
     * 设置回调
     * @param listener   RecordEventListener
     */
    fun setRecordEventListener(listener: RecordEventListener?)


    /**
     * 获取录制的音频
     * @param roundId  对应开始录屏的roundId
     * @return 录制的音频结果，返回值为空可能如下：
     *  1、roundId不匹配：传入roundId与当前录屏的roundId不一致，需要提前正确获取当前的roundId；
     *  2、录制的文件已被删除
     *
     */
    fun getPureRecordAudio(roundId: String?): RecordAudioResult?

    /**
     * 获取录制的视频
     * @param roundId  对应开始录屏的roundId
     * @return 录制的视频结果
     */
    fun getPureRecordVideo(roundId: String?): RecordVideoResult?

    /**
     * 在主进程中，不支持的进行映射操作
     */
    fun setMainProcessName(mainProcessName: String)

    /**
     * Three bitrate tiers are passed as raw Ints; the interface imposes no ordering among them.
     */
    fun setRecordBitrate(highBitrate: Int, baseBitrate: Int, lowBitRate: Int)

    fun setUsingInnerRecord(useInnerRecord: Boolean)

    fun forceDisableAudioInnerRecordHook(disable: Boolean)

    /**
     * 启用/禁用内录音hook(内录功能)
     * 说明：
     * 1.需要内录配置有效
     * 2.调用后在下次启动页面时生效
     * 3.禁用内录hook会立即停止内录录音和展示内录入口
     */
    fun setEnableAudioInnerRecordHook(enable: Boolean)

    /**
     * 1.是否支持屏幕内录
     * 2.该API不能决策是否使用内录接口
     */
    fun isSupportInnerRecord(): Boolean

    /**
     * 支持屏幕内录
     * && Setting.autoInnerAudioRecordSetting打开
     * && 没在内录黑名单中
     * && AVS开启
     */
    fun isSupportAudioInnerRecord(): Boolean

    fun isSupported(activity: Activity): Boolean
    fun prepare(activity: Activity, callback: ScreenRecordCallback)

    /**
     * A two-argument call resolves to this deprecated overload, even when the callback is null.
     */
    @Deprecated("use getPureRecordAudio()")
    fun getPureRecordAudio(roundId: String?, callback: GetRecordAudioCallback?)

    @Deprecated("use getPureRecordVideo()")
    fun getPureRecordVideo(roundId: String?, callback: GetRecordVideoCallback?)

    @Deprecated("Please use IRecordService.getPureRecordVideo and IRecordService.getPureRecordAudio API")
    fun getRecordSourceVideo(roundId: String?, callback: GetRecordVideoCallback?)

    fun fetchCurrentRecordingTimestamp(): Long

    /**
     * Looks up a score by string key and returns it as a Float.
     */
    fun getDeviceScore(key: String): Float

    /**
     * Color space is passed as a raw Int with no enum constraining it.
     */
    fun setRecordColorSpace(colorSpace: Int)
}
