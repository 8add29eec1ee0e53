/*
 * Adapts the GameRecorder engine to the IRecorder interface: prepare configures logging, monitor
 * URLs and ids once and keeps the singleton, then start turns remote screen-record settings and
 * the caller's RecordConfig into a GameRecordConfig and begins capture. Engine callbacks flow
 * through mRecorderResultListener, which stamps video and audio times, posts a delayed first-frame
 * sync event, and on finish stores paths and time ranges in RecordManager.mRecordMaps under the
 * round id given to start. Outcomes reach the host only through IRecorderProxyCallback. prepare
 * must succeed before start, pause, resume or stop do anything.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.bytedance.gamerecord.monitor.UlienDefaultMonitorImpl
import com.bytedance.ttgame.module.screenrecord.RecordError
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.api.AudioEngineType
import com.bytedance.ttgame.module.screenrecord.api.IRecorder
import com.bytedance.ttgame.module.screenrecord.api.IRecorderProxyCallback
import com.bytedance.ttgame.module.screenrecord.api.Quality as ApiQuality
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig
import com.bytedance.ttgame.module.screenrecord.api.RecordEvent
import com.bytedance.ttgame.module.screenrecord.api.RecordEventListener
import com.bytedance.ttgame.module.screenrecord.impl.record.UrlManager
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import com.bytedance.ttgame.record.GameRecorder
import com.bytedance.ttgame.record.GameRecordConfig
import com.bytedance.ttgame.record.RecordListener
import com.bytedance.ttgame.record.RecordMode
import com.bytedance.ttgame.record.RecordSession
import com.bytedance.ttgame.record.video.CaptureGlobalManager
import com.bytedance.ttgame.record.video.SettingsManager
import com.bytedance.ttgame.record.video.UlienError
import com.bytedance.ttgame.record.video.UlienEvent
import com.bytedance.ttgame.record.video.VFrameRate
import com.bytedance.ttgame.record.video.codec.Quality as CodecQuality
import com.bytedance.ttgame.record.video.codec.UlienRecordEvent
import com.bytedance.ttgame.record.video.utils.FPSMonitor
import com.bytedance.ttgame.record.video.utils.UlienLog

import org.json.JSONObject

import timber.log.Timber

/**
 * Holds one engine instance plus per-round state (round id, built config, timestamps); all control
 * methods are no-ops while prepare has not produced a recorder.
 */
class UlienGameRecorderProxy(val callback: IRecorderProxyCallback) : IRecorder {

    companion object {
        const val TAG = "UlienGameRecorderProxy"
    }

    private var mGameRecorder: GameRecorder? = null
    private var mInnerConfig: GameRecordConfig? = null
    private var mRecordEventListener: RecordEventListener? = null
    private var mRoundId: String? = null
    /**
     * Decides whether the first video time comes from the engine's event data or from the local
     * clock; start may override it from settings, and the last value persists into later rounds.
     */
    private var useUlienFirstFrameTime = true

    /**
     * Written from engine callbacks and read in onFinished, hence volatile; -1 means not stamped
     * yet.
     */
    @Volatile
    var mVideoFirstTimeStampUs = -1L

    @Volatile
    var mVideoLastTimeStampUs = -1L
    /**
     * Same -1 sentinel as the video fields, but start resets these two each round.
     */
    var mAudioFirstTimeStampUs = -1L
    var mAudioLastTimeStampUs = -1L

    private fun callBackPrepareResult(result: Boolean) {
        callback.onPrepareResult(result)
    }

    private fun callBackResult(errorCode: Int, subCode: Int) {
        callback.onVideoResult(errorCode, subCode)
    }

    /**
     * Initialises the engine only on the first call; later calls just report the existing instance
     * again.
     */
    override fun prepare(activity: Activity) {
        if (mGameRecorder == null) {
            // Log level 0 in debug builds, 3 otherwise.
            UlienLog.setLogLevel(if (ReplayManager.debug) 0 else 3)
            UlienLog.setDebug(ReplayManager.debug)
            UlienDefaultMonitorImpl.setMonitorConfigUrl(mutableListOf(UrlManager.getConfigUrl(ReplayManager.useGPMDomain)))
            UlienDefaultMonitorImpl.setMonitorReportUrl(mutableListOf(UrlManager.getReportUrl(ReplayManager.useGPMDomain)))
            GameRecorder.setAppId(ReplayManager.deviceId)
            val extra = JSONObject()
            extra.put("host_aid", ReplayManager.appId)
            GameRecorder.setMonitorExtra(extra)
            GameRecorder.init(activity.applicationContext)
            mGameRecorder = GameRecorder.getInstance()
        }
        // Reports true whenever an instance exists, so a repeated prepare also reports success.
        callBackPrepareResult(mGameRecorder != null)
    }

    override fun setRecordEventListener(listener: RecordEventListener?) {
        mRecordEventListener = listener
    }

    /**
     * Returns 0 after handing a config to the engine, or 12 when prepare has not created a
     * recorder; nothing is started in that case.
     */
    override fun start(config: RecordConfig, videoPath: String, roundId: String): Int {
        if (mGameRecorder != null) {
            mRoundId = roundId
            mAudioFirstTimeStampUs = -1L
            mAudioLastTimeStampUs = -1L
            var forceFps = -1
            var fpsCorrectionThreshold = 15
            var audioCodecType = 1
            var audioCodecTypeOrigin = 0
            val screenrecordSettings = ScreenRecordSettings.mSettings ?: JSONObject()
            try {
                forceFps = screenrecordSettings.optInt("force_fps", -1)
                fpsCorrectionThreshold = screenrecordSettings.optInt("fps_correction_value", 15)
                // The current flag is the fallback, so a missing key keeps the previous round's
                // choice.
                useUlienFirstFrameTime = screenrecordSettings.optInt("use_ulien_first_frame_time", if (useUlienFirstFrameTime) 1 else 0) == 1
                audioCodecTypeOrigin = screenrecordSettings.optInt("ulien_record_audio_codec_type", 0)
                // Maps the setting onto the engine's codec value: 1 becomes 0, 2 becomes 3, and
                // any other value (including the default 0) leaves audioCodecType at 1.
                when (audioCodecTypeOrigin) {
                    1 -> audioCodecType = 0
                    2 -> audioCodecType = 3
                }
                Timber.tag("screenrecord-debug").d("screenrecordSettings = $screenrecordSettings")
            } catch (th: Throwable) {
                Util.errorLog("catch JSONException, error message is ${th.message}")
            }

            // The 300 * 1000 = 300,000 us interval is assigned before parseJSON reads the same
            // settings object.
            SettingsManager.customKeyFrameIntervalUs = 300 * 1000L
            SettingsManager.parseJSON(screenrecordSettings)
            FPSMonitor.parseJSON(screenrecordSettings)

            configSuspend()

            // A positive force_fps replaces the caller's fps and is written back into the caller's
            // config object; e.g. force_fps 30 turns 60 into 30.
            config.fps = if (forceFps <= 0) config.fps else forceFps
            val vFrameRate = VFrameRate.customize(config.fps, fpsCorrectionThreshold)
            val quality = config.quality
            val ulienQuality = configUlienQuality(screenrecordSettings, quality, vFrameRate)
            // Only the REALTIME audio engine records audio alongside video; every other type
            // records video only.
            val mode = if (config.audioEngineType == AudioEngineType.REALTIME) RecordMode.VIDEO_FIRST else RecordMode.VIDEO_ONLY
            mInnerConfig = GameRecordConfig.Builder()
                    .setPath(videoPath)
                    .setQuality(ulienQuality)
                    .setFrameRate(vFrameRate)
                    .setMode(mode)
                    .setListener(mRecorderResultListener)
                    .setAudioCodec(audioCodecType)
                    .build()
            mGameRecorder?.start(mInnerConfig!!)
            return 0
        }

        return 12
    }

    /**
     * The return value only says whether a recorder exists, not whether the engine paused; resume
     * and stop follow the same rule.
     */
    override fun pause(): Boolean {
        mGameRecorder?.pause()
        return mGameRecorder != null
    }

    override fun resume(): Boolean {
        mGameRecorder?.resume()
        return mGameRecorder != null
    }

    override fun stop(): Boolean {
        mGameRecorder?.stop()
        return mGameRecorder != null
    }

    override fun fetchCurrentRecordingTimestamp(): Long {
        // Divides the last captured frame PTS by one million in integer steps, so 5,999,999
        // becomes 5.
        return CaptureGlobalManager.getLastVideoCapturedFramePTS() / 1000 / 1000
    }

    private val mRecorderResultListener = object : RecordListener {
        override fun onFinished(result: RecordSession) {
            // Looks up the entry for the round id set in start; if none exists the paths are
            // dropped but success is still reported.
            val videoRecordInfo = RecordManager.mRecordMaps[mRoundId]
            if (result.isSuccess) {
                val videoPath = result.resultPath
                Timber.tag("screenrecord-debug").d("UlienGameRecorderProxy: video path=$videoPath")
                videoRecordInfo?.videoRecordInfo = RecordManager.VideoRecordInfo(videoPath, mVideoFirstTimeStampUs, mVideoLastTimeStampUs)

                val audioPath = result.audioPath
                Timber.tag("screenrecord-debug").d("UlienGameRecorderProxy: audio path=$audioPath")
                // Audio info is kept only when audio succeeded and the config's codec is 1, the
                // value start chooses when the setting is neither 1 nor 2.
                if (result.isAudioSuccess && mInnerConfig?.audioCodec == 1) {
                    videoRecordInfo?.audioRecordInfo = RecordManager.AudioRecordInfo(audioPath, mAudioFirstTimeStampUs, mAudioLastTimeStampUs)
                }

                callBackResult(RecordError.NO_ERROR.ordinal, 0)
            } else {
                // A failed session reports sub code -1, while onError passes the engine's own
                // code.
                callBackResult(RecordError.RECORD_ERROR.ordinal, -1)
            }
        }

        override fun onError(error: UlienError) {
            Util.errorLog("onError:code= ${error.code}, desc:${error.message}")
            callBackResult(RecordError.RECORD_ERROR.ordinal, error.code)
        }

        override fun onEvent(event: UlienEvent) {
            when (event.code) {
                5 -> {
                    // The event data carries the first frame time in ns; tell the listener after a delay
                    mVideoFirstTimeStampUs = if (useUlienFirstFrameTime) (event as UlienRecordEvent).data.toLong() / 1000 else -1
                    // With an engine time already set this call only updates the last stamp; with
                    // -1 it sets the first stamp from elapsedRealtimeNanos.
                    recordVideoTimeStampUs()
                    // The listener field is read when the delayed task runs, so a listener cleared
                    // in the meantime gets nothing.
                    Handler(Looper.getMainLooper()).postDelayed({ mRecordEventListener?.onEvent(RecordEvent.SYNC_TIME, "FirstFrame") }, RecordSettings.firstFrameSyncEventDelayMs())
                }
                200 -> {
                    recordVideoTimeStampUs()
                }
                130001 -> {
                    recordAudioTimeStampUs()
                }
                130003 -> {
                    recordAudioTimeStampUs()
                }
            }
        }
    }

    /**
     * The first call after a reset stores the start time and returns 0; later calls move the end
     * time and return the span, e.g. a start at 1,000,000 us and a call at 1,250,000 us returns
     * 250,000.
     */
    private fun recordAudioTimeStampUs(): Long {
        if (mAudioFirstTimeStampUs == -1L) {
            mAudioFirstTimeStampUs = SystemClock.elapsedRealtimeNanos() / 1000
            return 0
        }
        mAudioLastTimeStampUs = SystemClock.elapsedRealtimeNanos() / 1000
        return mAudioLastTimeStampUs - mAudioFirstTimeStampUs
    }

    /**
     * Works like recordAudioTimeStampUs on the video fields; start does not reset these to -1.
     */
    private fun recordVideoTimeStampUs(): Long {
        if (mVideoFirstTimeStampUs == -1L) {
            mVideoFirstTimeStampUs = SystemClock.elapsedRealtimeNanos() / 1000
            return 0
        }
        mVideoLastTimeStampUs = SystemClock.elapsedRealtimeNanos() / 1000
        return mVideoLastTimeStampUs - mVideoFirstTimeStampUs
    }

    /**
     * Scales the width and height by scale via Quality.calculateWithHeightNoAlign and computes a
     * bit rate from the result, using the larger of the configured and default factors, so a
     * factor of 0 from failed settings falls back to the default.
     */
    private val customBitrate = { width: Int, height: Int, scale: Float, bitFactor: Int, defaultFactor: Int ->
        val realVideoResolution = Quality.calculateWithHeightNoAlign(width, height, scale)
        Quality.calculateBitRate(realVideoResolution.first, realVideoResolution.second, if (bitFactor > defaultFactor) bitFactor else defaultFactor)
    }

    private fun configUlienQuality(settings: JSONObject, quality: ApiQuality?, frameRate: VFrameRate): CodecQuality {
        var highBitFactorDefault = 0
        var highBitFactorFPSLessThan45 = 0
        var bitFactorDefault = 0
        var lowBitFactorDefault = 0
        // A failure while reading factors leaves them at 0, which customBitrate then raises to the
        // per-quality default.
        try {
            highBitFactorDefault = ScreenRecordSettings.bitRateFactor("screen_record_high_bit_rate_factor")
            highBitFactorFPSLessThan45 = ScreenRecordSettings.bitRateFactor("screen_record_high_bit_rate_factor_1")
            bitFactorDefault = ScreenRecordSettings.bitRateFactor("screen_record_base_bit_rate_factor")
            lowBitFactorDefault = ScreenRecordSettings.bitRateFactor("screen_record_low_bit_rate_factor")
            Timber.tag("screenrecord-debug").d("screen_record_high_bit_rate_factor: $highBitFactorDefault, screen_record_high_bit_rate_factor_1: $highBitFactorFPSLessThan45" +
                    "screen_record_base_bit_rate_factor: $bitFactorDefault, screen_record_low_bit_rate_factor:$lowBitFactorDefault")
        } catch (th: Throwable) {
            Util.errorLog("configUlienQuality, error message is ${th.message}")
        }
        when (quality) {
            ApiQuality.HIGH -> {
                if (Quality.sBestWidth > 0 && Quality.sBestHeight > 0) {
                    // At or below 45 expected capture fps the alternate high factor is used; e.g.
                    // 30 fps picks screen_record_high_bit_rate_factor_1, 60 fps picks the default
                    // key.
                    val highBitFactor = if (frameRate.expectCaptureFPS <= 45) highBitFactorFPSLessThan45 else highBitFactorDefault
                    // The bit rate is written onto the shared CodecQuality.High value; when the
                    // best size is not positive, the value from an earlier call stays as it was.
                    CodecQuality.High.customBitRate = customBitrate(Quality.sBestWidth, Quality.sBestHeight, 1.0f, highBitFactor, 5)
                }
                return CodecQuality.High
            }
            ApiQuality.LOW -> {
                if (Quality.sBestWidth > 0 && Quality.sBestHeight > 0) {
                    // Low uses half the best size and a default factor of 6.
                    CodecQuality.Low.customBitRate = customBitrate(Quality.sBestWidth, Quality.sBestHeight, 0.5f, lowBitFactorDefault, 6)
                }
                return CodecQuality.Low
            }
            else -> {
                if (Quality.sBestWidth > 0 && Quality.sBestHeight > 0) {
                    CodecQuality.Middle.customBitRate = customBitrate(Quality.sBestWidth, Quality.sBestHeight, 0.75f, bitFactorDefault, 5)
                }
                return CodecQuality.Middle
            }
        }
    }

    /**
     * Only switches suspend recording on when the count is positive; this method never sets it
     * back to false.
     */
    private fun configSuspend() {
        val suspendCount = RecordSettings.ulienSuspendCount()
        if (suspendCount > 0) {
            SettingsManager.enableSuspendRecord = true
        }
    }
}
