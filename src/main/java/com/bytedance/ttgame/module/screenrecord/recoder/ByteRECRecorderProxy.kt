/*
 * Wraps the Unity recorder adapter behind IRecorder. prepare initializes the shared GRecorder
 * once, using device and app ids and remote settings. start turns the quality and fps into an
 * encoder config, connects the encoder to an MP4 muxer and listeners, and starts the adapter.
 * Recorder callbacks keep microsecond timestamps measured from the start of recording.
 * fetchCurrentRecordingTimestamp reads them, and a successful stop stores them with the output
 * path in the RecordManager entry for the current round. forceFps and the color-space choice are
 * read from settings only when prepare runs before GRecorder is initialized.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.app.Activity
import android.media.MediaFormat
import android.os.SystemClock
import com.bytedance.grecorder.UnityRecorder
import com.bytedance.grecorder.adapter.unity.ColorSpace
import com.bytedance.grecorder.adapter.unity.UnityRecorderAdapter
import com.bytedance.grecorder.base.GRecorder
import com.bytedance.grecorder.base.api.RecordStateListener
import com.bytedance.grecorder.base.codec.VideoEncoderConfig
import com.bytedance.grecorder.codec.UnityMediaCodecEncoder
import com.bytedance.grecorder.muxer.AndroidMp4Muxer
import com.bytedance.ttgame.module.screenrecord.RecordError
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.api.IRecorder
import com.bytedance.ttgame.module.screenrecord.api.IRecorderProxyCallback
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig
import com.bytedance.ttgame.module.screenrecord.api.RecordEventListener
import com.bytedance.ttgame.module.screenrecord.impl.record.UrlManager
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import java.io.File
import org.json.JSONObject
import timber.log.Timber

class ByteRECRecorderProxy(val callback: IRecorderProxyCallback) : IRecorder {
    companion object {
        const val TAG = "ByteRECRecorderProxy"
    }

    /**
     * -1 means no override; a positive value read in prepare replaces config.fps in start.
     */
    private var forceFps: Int = -1

    /**
     * Set by each start; onStop uses it as the key into RecordManager.mRecordMaps.
     */
    private var mRoundId: String? = null

    private val mAdapter = UnityRecorderAdapter.getInstance()
    /**
     * Both mAdapter and mRecorder come from the same adapter singleton, so every instance of this
     * proxy drives the same recorder.
     */
    private val mRecorder: UnityRecorder = UnityRecorderAdapter.getInstance().recorder
    /**
     * One muxer is reused across starts; initGLRecorder changes its directory and file name only
     * when an output directory is known, otherwise the previous ones stay.
     */
    private val mMuxer = AndroidMp4Muxer()

    /**
     * Elapsed-realtime microseconds of the first tick, with -1 meaning not started; onStart resets
     * it so each recording counts from zero.
     */
    @Volatile
    var firstTimeStampUs: Long = -1
    @Volatile
    var lastTimeStampUs: Long = -1
    @Volatile
    private var mStopped = false
    var lastKeyFrameUs: Long = -1

    /**
     * The first call after a reset stores now and returns 0; later calls move lastTimeStampUs and
     * return the offset. Example: first at 5,000,000 µs, a call at 7,500,000 returns 2,500,000.
     */
    private fun computeTimeStampUs(): Long {
        val now = SystemClock.elapsedRealtimeNanos() / 1000
        if (firstTimeStampUs == -1L) {
            firstTimeStampUs = now
            return 0
        }
        lastTimeStampUs = now
        return lastTimeStampUs - firstTimeStampUs
    }

    private fun initGLRecorder(qualityOrd: Int, fps: Int, outputDir: String?, saveFileName: String?) {
        val md = VideoEncoderConfig()
        // Ordinals 0 to 2 map directly; any other value, e.g. 5, falls back to 1, which selects
        // Quality.BASE below.
        md.resolutionType = when (qualityOrd) {
            0 -> {
                0
            }
            1 -> {
                1
            }
            2 -> {
                2
            }
            else -> {
                1
            }
        }

        when (md.resolutionType) {
            0 -> {
                Quality.LOW
            }
            1 -> {
                Quality.BASE
            }
            2 -> {
                Quality.HIGH
            }
            else -> {
                Quality.BASE
            }
        }?.apply {
            // A preset without a video format leaves bitrate, size and frame rate at the
            // VideoEncoderConfig defaults, so fps is then not applied either.
            val videoFormat = this.videoFormat ?: return@apply

            md.bitRate = videoFormat.getInteger(MediaFormat.KEY_BIT_RATE)
            md.width = this.width
            md.height = this.height
            md.frameRate = fps
        }
        md.iFrameInterval = 1

        // Only 1 selects linear and anything else selects gamma; prepare may have replaced the
        // value from the record_color_space setting.
        val colorSpace = if (RecordCmdHandler.recordColorSpace == 1) {
            ColorSpace.LINEAR
        } else {
            ColorSpace.GAMMA
        }
        md.colorSpace = colorSpace

        val encoder = UnityMediaCodecEncoder(md, null)
        if (null != outputDir) {
            mMuxer.setSaveDir(outputDir)
            mMuxer.setOutputFileName(saveFileName)
        }
        encoder.addConsumer(mMuxer)

        mRecorder.setEncoder(encoder)

        // onStop takes a final timestamp before setting mStopped, so
        // fetchCurrentRecordingTimestamp then returns a frozen duration instead of a still-running
        // clock.
        mRecorder.setRecorderListener(object : RecordStateListener {
            override fun onStart() {
                mStopped = false
                firstTimeStampUs = -1
                computeTimeStampUs()
            }
            override fun onError(code: Int, desc: String) {
                onResult(RecordError.RECORD_ERROR.ordinal, code)

                Util.debugRecordMonitor(
                    "innerRecordError",
                    2,
                    code,
                    extra = "onError:code= $code, desc:$desc"
                )
            }
            override fun onStop() {
                computeTimeStampUs()
                mStopped = true
            }
            override fun onResume() {}
        })

        // Success passes the finished file path to onStop; failure is reported as RECORD_ERROR
        // with the adapter's code.
        mAdapter.setStopListener(object : UnityRecorderAdapter.StopListener {
            override fun onSuccess(outputPath: String) {
                onStop(outputPath)
            }

            override fun onError(code: Int, message: String?) {
                onResult(RecordError.RECORD_ERROR.ordinal, code)

                Util.debugRecordMonitor(
                    "innerRecordStopError",
                    2,
                    code,
                    extra = "onError:code= $code, desc:$message"
                )
            }
        })
    }

    /**
     * Returns milliseconds since the recording began, or 0 before any start. While recording, a
     * call also moves lastTimeStampUs forward.
     */
    override fun fetchCurrentRecordingTimestamp(): Long {
        // Example: first 1,000,000 µs and last 4,500,000 µs after a stop gives (3,500,000) / 1000
        // = 3500 ms.
        return when (firstTimeStampUs) {
            -1L -> 0
            else -> if (mStopped) (lastTimeStampUs - firstTimeStampUs) / 1000 else computeTimeStampUs() / 1000
        }
    }

    fun onPrepareResult(prepared: Boolean) {
        callback.onPrepareResult(prepared)
    }

    fun onResult(resultType: Int, errorCode: Int) {
        callback.onVideoResult(resultType, errorCode)
    }

    /**
     * This does nothing when no round was started or RecordManager has no entry for the round id.
     */
    fun onStop(outputPath: String) {
        mRoundId?.let {
            val recordInfo = RecordManager.mRecordMaps.get(it)
            if (recordInfo != null) {
                val videoRecordInfo =
                    RecordManager.VideoRecordInfo(outputPath, firstTimeStampUs, lastTimeStampUs)
                recordInfo.videoRecordInfo = videoRecordInfo
            }
        }
    }

    /**
     * When GRecorder is already initialized, settings are not reread and prepare only reports
     * success. With no settings object, the empty JSONObject makes enable_cpu_turbo read 0, so
     * turbo ends up off.
     */
    override fun prepare(activity: Activity) {
        if (!GRecorder.isInit()) {
            val initParams = JSONObject()
            initParams.put("did", ReplayManager.deviceId)
            initParams.put("host_aid", ReplayManager.appId)
            var enableCPUTurbo = true
            var fpsCorrectionValue = 15
            try {
                val screenrecordSettings = ScreenRecordSettings.mSettings ?: JSONObject()
                enableCPUTurbo = screenrecordSettings.optInt("enable_cpu_turbo", 0) == 1
                forceFps = screenrecordSettings.optInt("force_fps", -1)
                fpsCorrectionValue = screenrecordSettings.optInt("fps_correction_value", 15)
                RecordCmdHandler.recordColorSpace = screenrecordSettings.optInt("record_color_space", RecordCmdHandler.recordColorSpace)
                Timber.tag("screenrecord-debug").d("prepare, screenrecordSettings = $screenrecordSettings, forceFps: $forceFps, enableCPUTurbo: $enableCPUTurbo, fpsCorrectionValue:$fpsCorrectionValue")
            } catch (throws: Throwable) {
                Util.errorLog("catch JSONException, error message is ${throws.message}")
            }

            GRecorder.applySettings(ReplayManager.host)
            GRecorder.setMonitorConfigUrls(
                mutableListOf(
                    UrlManager.getConfigUrl(ReplayManager.useGPMDomain)
                )
            )
            GRecorder.setMonitorReportUrls(
                mutableListOf(
                    UrlManager.getReportUrl(ReplayManager.useGPMDomain)
                )
            )
            GRecorder.enableCPUTurbo = enableCPUTurbo
            GRecorder.frameRateCorrectionValue = fpsCorrectionValue
            GRecorder.init(activity, initParams)
            // 300000 µs is a key frame every 0.3 s; it is set after init.
            GRecorder.customKeyFrameIntervalUs = 300000L
        }
        onPrepareResult(true)
    }

    override fun start(config: RecordConfig, videoPath: String, roundId: String): Int {
        mRoundId = roundId
        var outputDir: String? = null
        var filename: String? = null
        try {
            // A bare file name has no parent, so outputDir stays null and the muxer keeps its
            // earlier directory.
            val temp = File(videoPath)
            outputDir = temp.parent
            filename = temp.name
        } catch (e: Exception) {
            Timber.tag("screenrecord-debug").d("start with exception. ")
            Timber.tag("screenrecord-debug").e(e)
            e.printStackTrace()
        }

        // The override is written back into the caller's config object.
        if (forceFps > 0) {
            config.fps = forceFps
        }

        // quality must be non-null or the !! throws; an fps of zero or below becomes 30.
        initGLRecorder(
            config.quality!!.ordinal, if (config.fps <= 0) 30 else config.fps,
            outputDir, filename
        )
        try {
            mAdapter.startRecord()
        } catch (e: Exception) {
            Timber.tag("screenrecord-debug").d("start with exception. ")
            Timber.tag("screenrecord-debug").e(e)
            e.printStackTrace()
            // 12 is returned only when the adapter start throws; errors after a successful start
            // arrive later through the recorder listener.
            return 12
        }
        return 0
    }

    /**
     * NO_ERROR is reported as soon as stopRecord returns; the output path arrives separately
     * through the stop listener, and a throw returns false with no result reported.
     */
    override fun stop(): Boolean {
        try {
            mAdapter.stopRecord()
            onResult(RecordError.NO_ERROR.ordinal, 0)
        } catch (e: Exception) {
            Timber.tag("screenrecord-debug").d("stop with exception. ")
            Timber.tag("screenrecord-debug").e(e)
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Events are ignored, and pause and resume are unsupported and always return false.
     */
    override fun setRecordEventListener(listener: RecordEventListener?) {}

    override fun resume(): Boolean {
        return false
    }

    override fun pause(): Boolean {
        return false
    }
}
