/*
 * Adapts the Ulien GameCapture recorder to the IRecorder interface: prepare sets up the capture
 * engine once, start turns remote settings and the RecordConfig into a capture config and a
 * GLRecorder, and stop, pause and resume forward to the capture. A GLRecorder.Listener reports
 * results and errors to the IRecorderProxyCallback, stores the output path and timestamps in
 * RecordManager under the current round id, and tracks first and last frame times. Call prepare
 * before start, because start returns an error code while no GameCapture exists.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.bytedance.gamerecord.monitor.UlienDefaultMonitorImpl
import com.bytedance.ttgame.module.screenrecord.RecordError
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.api.IRecorder
import com.bytedance.ttgame.module.screenrecord.api.IRecorderProxyCallback
import com.bytedance.ttgame.module.screenrecord.api.Quality as RecordQuality
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig
import com.bytedance.ttgame.module.screenrecord.api.RecordEvent
import com.bytedance.ttgame.module.screenrecord.api.RecordEventListener
import com.bytedance.ttgame.module.screenrecord.impl.record.UrlManager
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import com.bytedance.ttgame.record.video.CaptureGlobalManager
import com.bytedance.ttgame.record.video.DefaultCaptureConfigImpl
import com.bytedance.ttgame.record.video.GameCapture
import com.bytedance.ttgame.record.video.RecordResult
import com.bytedance.ttgame.record.video.SettingsManager
import com.bytedance.ttgame.record.video.UlienError
import com.bytedance.ttgame.record.video.UlienEvent
import com.bytedance.ttgame.record.video.VFrameRate
import com.bytedance.ttgame.record.video.codec.Quality as UlienQuality
import com.bytedance.ttgame.record.video.codec.UlienRecordEvent
import com.bytedance.ttgame.record.video.gl.GLRecorder
import com.bytedance.ttgame.record.video.utils.FPSMonitor
import com.bytedance.ttgame.record.video.utils.UlienLog

import org.json.JSONObject

import timber.log.Timber

/**
 * [IRecorder] backed by the Ulien [GameCapture] recorder.
 */
class UlienRecorderProxy(val callback: IRecorderProxyCallback) : IRecorder {

    /**
     * Companion state is shared by every instance, so the monitor is registered only once per
     * process however many proxies call prepare.
     */
    companion object {
        const val TAG = "UlienRecorderProxy"
        private var isAddUlienMonitor: Boolean = false
    }

    private var mRoundId: String? = null
    private var mGameCapture: GameCapture? = null
    var mVideoRecorder: GLRecorder? = null
    /**
     * -1 marks a timestamp that is not yet set; computeTimeStampUs treats the first time as unset
     * while it holds -1.
     */
    @Volatile var firstTimeStampUs = -1L
    @Volatile var lastTimeStampUs = -1L

    private var mRecordEventListener: RecordEventListener?=null

    /**
     * Loaded from the "use_ulien_first_frame_time" setting in start; when false, the first frame
     * time is taken from the local clock.
     */
    private var useUlienFirstFrameTime = false


    /**
     * The bits-per-pixel floor wins when the settings factor is lower: a factor of 0 (the default
     * when reading fails) with bpp 5 passes 5 to calculateBitRate.
     */
    private val customBitrate = { w: Int, h: Int, scale: Float, bitRateKbpsFactor: Int, bpp: Int ->
        val pair = Quality.calculateWithHeightNoAlign(w, h, scale)
        Quality.calculateBitRate(pair.first, pair.second, bitRateKbpsFactor.coerceAtLeast(bpp))
    }

    private fun callBackPrepareResult(result: Boolean) {
        callback.onPrepareResult(result)
    }

    private fun callBackResult(errorCode: Int, subCode: Int) {
        callback.onVideoResult(errorCode, subCode)
    }

    private val mRecordResultListener = object : GLRecorder.Listener {
        override fun onRecordResult(result: RecordResult) {
            // May be null when the round id has no entry; the success code is still sent, but no
            // VideoRecordInfo is stored.
            val info = RecordManager.mRecordMaps[mRoundId]
            if (result.isSuccess) {
                info?.let {
                    it.videoRecordInfo = RecordManager.VideoRecordInfo(
                        result.mainFilePath,
                        firstTimeStampUs,
                        lastTimeStampUs
                    )
                }
                callBackResult(RecordError.NO_ERROR.ordinal, 0)
                return
            } else {
                callBackResult(RecordError.RECORD_ERROR.ordinal, result.resultCode)
            }
        }

        override fun onEvent(event: UlienEvent) {
            when (event.code) {
                // first frame event, its data carries the frame timestamp
                5 -> {
                    // With the flag off, the value is reset to -1 so the call below stamps it from
                    // elapsedRealtimeNanos; with it on, event data divided by 1000 is used, and
                    // the call below only sets lastTimeStampUs.
                    firstTimeStampUs = if (!useUlienFirstFrameTime) -1 else (event as UlienRecordEvent).data.toLong() / 1000
                    computeTimeStampUs()
                    // Posts to the main looper, so the listener gets SYNC_TIME on the main thread
                    // after the configured delay and not on the callback's thread.
                    Handler(Looper.getMainLooper()).postDelayed({
                        mRecordEventListener?.onEvent(RecordEvent.SYNC_TIME, "FirstFrame")
                    }, RecordSettings.firstFrameSyncEventDelayMs())
                }
                // Each code-200 event moves lastTimeStampUs forward, so the final value is the
                // time of the last such event.
                200 -> {
                    computeTimeStampUs()
                }
            }
        }

        override fun onError(error: UlienError) {
            Util.errorLog("onError:code= ${error.code}, desc:${error.message}")
            callBackResult(RecordError.RECORD_ERROR.ordinal, error.code)
        }
    }

    /**
     * The first call sets the start time and returns 0; later calls set the end time and return
     * the gap, e.g. first 1_000_000 and now 3_500_000 give 2_500_000.
     */
    private fun computeTimeStampUs(): Long {
        if (firstTimeStampUs == -1L) {
            firstTimeStampUs = SystemClock.elapsedRealtimeNanos() / 1000
        } else {
            lastTimeStampUs = SystemClock.elapsedRealtimeNanos() / 1000
            return lastTimeStampUs - firstTimeStampUs
        }
        return 0
    }

    /**
     * Engine setup runs only while no capture exists, so calling it again just reports success
     * again; the result is always true.
     */
    override fun prepare(activity: Activity) {
        if (mGameCapture == null) {
            // Log level 0 in debug builds and 3 otherwise.
            UlienLog.setLogLevel(if (ReplayManager.debug) 0 else 3)
            UlienLog.setDebug(ReplayManager.debug)
            UlienDefaultMonitorImpl.setMonitorConfigUrl(mutableListOf(UrlManager.getConfigUrl(ReplayManager.useGPMDomain)))
            UlienDefaultMonitorImpl.setMonitorReportUrl(mutableListOf(UrlManager.getReportUrl(ReplayManager.useGPMDomain)))
            if (!isAddUlienMonitor){
                GameCapture.setMonitorImpl(UlienDefaultMonitorImpl())
                isAddUlienMonitor = true
            }

            GameCapture.init(activity.applicationContext)
            GameCapture.setDeviceId(ReplayManager.deviceId)
            val param = JSONObject()
            param.put("host_aid", ReplayManager.appId)
            GameCapture.setHostInfo(param)
            mGameCapture = GameCapture.create(activity.applicationContext)
        }
        callBackPrepareResult(true)
    }

    override fun setRecordEventListener(recordEventListener: RecordEventListener?) {
        mRecordEventListener = recordEventListener
    }

    /**
     * The result only tells whether a capture exists, not whether pausing took effect; resume
     * works the same way.
     */
    override fun pause(): Boolean {
        mGameCapture?.pauseCapture()
        return mGameCapture != null
    }

    override fun resume(): Boolean {
        mGameCapture?.resumeCapture()
        return mGameCapture != null
    }

    /**
     * Returns 0 once capture starts and 12 when prepare has not created a GameCapture; the round
     * id is stored even in the failing case.
     */
    override fun start(config: RecordConfig, videoPath: String, roundId: String): Int {
        mRoundId = roundId
        if (mGameCapture != null) {
            val screenRecordSettings =
                ScreenRecordSettings.mSettings ?: JSONObject()
            // -1 means no forced frame rate; the offset of 15 is used when the setting is missing.
            var forceFPS = -1
            var forceFPSOffset = 15
            try {
                forceFPS = screenRecordSettings.optInt("force_fps", forceFPS)
                forceFPSOffset = screenRecordSettings.optInt("fps_correction_value", forceFPSOffset)
                // The current value is passed as the default, so a missing key keeps whatever an
                // earlier start set.
                useUlienFirstFrameTime = screenRecordSettings.optInt("use_ulien_first_frame_time", if(useUlienFirstFrameTime) 1 else 0) == 1
                Timber.tag("screenrecord-debug").d("screenrecordSettings = $screenRecordSettings")
            } catch (t: Throwable) {
                // A failing read leaves the defaults assigned above in place, so recording still
                // starts.
                Util.errorLog("catch JSONException, error message is ${t.message}")
            }

            // This is assigned before the settings are parsed, so parsing comes last.
            SettingsManager.customKeyFrameIntervalUs = 300_000L
            SettingsManager.parseJSON(screenRecordSettings)
            FPSMonitor.parseJSON(screenRecordSettings)
            // Only switches suspend recording on; nothing here turns it off again.
            configSuspend()
            // Any positive forced rate overwrites config.fps on the caller's object, e.g.
            // force_fps 30 replaces a requested 60.
            config.fps = if (forceFPS <= 0) config.fps else forceFPS
            val vFrameRate = VFrameRate.customize(config.fps, forceFPSOffset )
            val ulienQuality = config.quality
            val customUlienQuality = configUlienQuality(screenRecordSettings, ulienQuality, vFrameRate)
            val captureConfig = DefaultCaptureConfigImpl.Builder()
                .setCaptureQuality(customUlienQuality)
                .setCaptureVideoFPS(vFrameRate)
                .build()
            val recorderConfig = GLRecorderConfig(videoPath)
            // Each start builds a new GLRecorder and keeps it, so stop ends the recorder from the
            // latest start.
            val glRecorder = GLRecorder(recorderConfig, mRecordResultListener)
            mVideoRecorder = glRecorder
            mGameCapture?.startCapture(captureConfig, glRecorder)
            return 0
        }
        return 12
    }

    private fun configSuspend() {
        val suspendRecordCount = RecordSettings.ulienSuspendCount()
        if (suspendRecordCount > 0) {
            SettingsManager.enableSuspendRecord = true
        }
    }


    /**
     * Sets customBitRate on the shared Ulien quality object it returns, so the value lasts across
     * recordings; when the best size is unknown, any earlier value is left as it was.
     */
    private fun configUlienQuality(jsonObject: JSONObject, quality: RecordQuality?, rate: VFrameRate): UlienQuality{
        var highBitRateFactor = 0
        var highBitRateFactor1 = 0
        var baseBitRateFactor = 0
        var lowBitRateFactor = 0
        try {
            // Any factor that fails to read stays 0, and the bpp floor in customBitrate then
            // decides the bitrate.
            highBitRateFactor = ScreenRecordSettings.bitRateFactor("screen_record_high_bit_rate_factor")
            highBitRateFactor1 = ScreenRecordSettings.bitRateFactor("screen_record_high_bit_rate_factor_1")
            baseBitRateFactor = ScreenRecordSettings.bitRateFactor("screen_record_base_bit_rate_factor")
            lowBitRateFactor = ScreenRecordSettings.bitRateFactor("screen_record_low_bit_rate_factor")
            Timber.tag("screenrecord-debug").d("screen_record_high_bit_rate_factor: $highBitRateFactor, screen_record_high_bit_rate_factor_1: $highBitRateFactor1" +
                "screen_record_base_bit_rate_factor: $baseBitRateFactor, screen_record_low_bit_rate_factor:$lowBitRateFactor")
        } catch (t: Throwable) {
            Util.errorLog("configUlienQuality, error message is ${t.message}")
        }
        return when (quality) {
            RecordQuality.HIGH -> {
                if (Quality.sBestWidth > 0 && Quality.sBestHeight > 0) {
                    // Capture rates of 45 fps or lower use the "_1" factor, e.g. 30 fps uses
                    // highBitRateFactor1 and 60 fps uses highBitRateFactor.
                    val bitRateFactor = if (rate.expectCaptureFPS <= 45) highBitRateFactor1 else highBitRateFactor
                    UlienQuality.High.customBitRate = customBitrate(
                        Quality.sBestWidth, Quality.sBestHeight, 1f, bitRateFactor,5)
                }
                UlienQuality.High
            }
            RecordQuality.LOW -> {
                if (Quality.sBestWidth > 0 && Quality.sBestHeight > 0) {
                    UlienQuality.Low.customBitRate =
                            customBitrate(Quality.sBestWidth, Quality.sBestHeight, 0.5f, lowBitRateFactor, 6)
                }
                UlienQuality.Low
            }
            else -> {
                if (Quality.sBestWidth > 0 && Quality.sBestHeight > 0) {
                    UlienQuality.Middle.customBitRate = customBitrate(
                        Quality.sBestWidth, Quality.sBestHeight, 0.75f, baseBitRateFactor, 5)
                }
                UlienQuality.Middle
            }
        }
    }

    /**
     * Returns false when start never made a recorder; the recorder reference is not cleared, so
     * calling it again stops the same recorder again.
     */
    override fun stop(): Boolean {
        mVideoRecorder?.run {
            mGameCapture?.stopCapture(this)
            return mGameCapture != null
        }
        return false
    }

    override fun fetchCurrentRecordingTimestamp(): Long {
        // The last captured frame PTS is divided by 1_000_000 with integer division.
        return CaptureGlobalManager.getLastVideoCapturedFramePTS() / 1000_000
    }
}
