/*
 * Runs one screen-recording round at a time behind IRecordService. prepare picks a recorder proxy
 * from device checks and settings, startScreenRecord starts that proxy and, for realtime audio, a
 * separate AudioRecorder, and stopScreenRecord stops both. The proxies and the audio recorder
 * report back through recordProxyCallback. It marks the round's RecordManager.RecordInfo as ended,
 * moves the shared state from RECORDING to FINISHED once every expected stream is done, and passes
 * errors to onFail. Calls must go prepare, then startScreenRecord after a positive prepare result,
 * then stopScreenRecord, because app, the main handler and the proxy are set only by prepare; each
 * IRecordService method brackets its work with moduleApiMonitor enter and exit calls on every
 * return path.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bytedance.grecorder.base.LibraryLoader
import com.bytedance.ttgame.audio.AudioHook
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.screenrecord.Data
import com.bytedance.ttgame.module.screenrecord.EmptyActivityLifecycleCallbacks
import com.bytedance.ttgame.module.screenrecord.ProcessTracker
import com.bytedance.ttgame.module.screenrecord.RecordError
import com.bytedance.ttgame.module.screenrecord.recordFinish
import com.bytedance.ttgame.module.screenrecord.recordStart
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.WrapperGSDKError
import com.bytedance.ttgame.module.screenrecord.api.AudioEngineType
import com.bytedance.ttgame.module.screenrecord.api.GetRecordAudioCallback
import com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback
import com.bytedance.ttgame.module.screenrecord.api.IRecordService
import com.bytedance.ttgame.module.screenrecord.api.IRecorder
import com.bytedance.ttgame.module.screenrecord.api.IRecorderProxyCallback
import com.bytedance.ttgame.module.screenrecord.api.RecordAudioResult
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig
import com.bytedance.ttgame.module.screenrecord.api.RecordEvent
import com.bytedance.ttgame.module.screenrecord.api.RecordEventListener
import com.bytedance.ttgame.module.screenrecord.api.RecordVideoResult
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordResult
import com.bytedance.ttgame.module.screenrecord.api.common.ILibraryLoader
import com.bytedance.ttgame.module.screenrecord.lib.common.CommonUtil
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.lib.common.StorageManager
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import com.bytedance.ttgame.module.screenrecord.recoder.audio.AudioRecordCallback
import com.bytedance.ttgame.module.screenrecord.recoder.audio.AudioRecorder
import com.bytedance.ttgame.record.video.base.LibsLoader
import com.bytedance.ttgame.record.video.patch.UlienPatch
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import timber.log.Timber

class RecordService : IRecordService {
    companion object {
        /**
         * File name prefixes for the raw video and audio of a round; prepare appends a shared
         * millisecond timestamp and the extension to each.
         */
        const val ORG_MP4_PREFIX = "org_screen_record"
        const val ORG_WAV_PREFIX = "org_audio"
        /**
         * Directory name under the external cache dir that prepare turns into editorResPath.
         */
        const val VE_RES_DIR = "ve_res_dir"

        /**
         * Lifecycle of a round: prepare resets it to UNPREPARED, a positive prepare result sets
         * PREPARED, startScreenRecord sets RECORDING, and the proxy callbacks end in FINISHED,
         * while onFail sets FAILED from any state.
         */
        enum class RecordState {
            UNPREPARED,
            PREPARED,
            RECORDING,
            FINISHED,
            FAILED
        }

        /**
         * isSupported sets this to 1, 2 or 3 for the built-in device list, the disable_record
         * switch and the model block list. While it is nonzero, startScreenRecord takes the
         * UN_PREPARE failure path. It is also folded into debug reason codes as unsupportedReason
         * * 1000 plus a step code.
         */
        var unsupportedReason = 0
        var enableInnerRecord = false
    }

    /**
     * Gets an enter and an exit call for every IRecordService method; any new early return must
     * call onApiExit with the same arguments so the pair stays balanced.
     */
    @JvmField val moduleApiMonitor = ModuleApiMonitor()
    /**
     * Set by prepare. getRecordSourceVideo checks isInitialized first, but startScreenRecord and
     * stopScreenRecord read it directly and so need prepare to have run.
     */
    lateinit var app: Application
    /**
     * Compared with each paused or resumed activity, so only the activity that called prepare can
     * pause, resume or fail a recording.
     */
    lateinit var mainActivityComponentName: ComponentName
    /**
     * Created on the main looper in prepare; while it is null, posted results, sync events and
     * delayed audio starts are skipped without notice.
     */
    private var mMainHandler: Handler? = null
    private var state: RecordState = RecordState.UNPREPARED

    /**
     * Guards the one-time library loader setup in init; it is set even when no loader is
     * configured, so later init calls skip that block either way.
     */
    var isLoadedSo = false
    /**
     * Kept as a single instance for the service's lifetime and handed to each proxy in prepare, so
     * setRecordEventListener can swap the real listener at any time without touching the proxy.
     */
    private var mRecordEventListenerWrapper = WrapperRecordEventListener()

    /**
     * Output video path for the round, built in prepare from the storage root and a millisecond
     * timestamp, so each prepare gives a new file name.
     */
    lateinit var orgMp4Path: String
    /**
     * WAV path built from the same timestamp; startScreenRecord copies it into config.audioPath,
     * and the AudioRecorder writes to it, only for REALTIME audio.
     */
    var orgAudioPath = ""
    lateinit var editorResPath: String
    /**
     * Start time in milliseconds, also used as the round id. Its string form keys
     * RecordManager.mRecordMaps and is returned from startScreenRecord. It stays 0 until a start
     * first passes all its checks.
     */
    var mStartMills = 0L
    /**
     * Record type label sent to ProcessTracker; prepare sets "ulien" for the ByteREC and Ulien
     * proxies and "system" for all others.
     */
    private var mHLRecordType = "system"

    /**
     * Set by prepare to a wrapper that updates state and counters before forwarding to the
     * caller's callback.
     */
    var userCallback: ScreenRecordCallback? = null

    /**
     * Reset to false by prepare and set to true only when stopScreenRecord stops a RECORDING round
     * and the proxy stop succeeds.
     */
    var hasAvailScreenRecordVideo = false

    /**
     * Current recorder chosen in prepare and used by start, stop, timestamp reads and the
     * lifecycle pause and resume handling.
     */
    var screenRecorderProxy: IRecorder? = null
    /**
     * Created only for REALTIME rounds that do not use the UlienGame proxy; release stops it
     * before the screen proxy.
     */
    var audioRecorder: AudioRecorder? = null

    /**
     * True once the AudioRecorder reports its "start" event without error;
     * checkRecordInfoResultReady waits for the audio stream only while this is true.
     */
    var mAudioRecordStartFlag = false

    /**
     * Config of the most recent round that passed the start checks, after fps and audio path
     * adjustments.
     */
    var mUserConfig: RecordConfig? = null

    /**
     * Counts positive prepare results across rounds and is passed to ScreenRecordHandlerActivity
     * as record_prepare_success_count.
     */
    private var mPrepareSuccessCount = 0

    /**
     * 0 = ScreenRecorderProxy, 1 = ByteRECRecorderProxy, 3 = UlienRecorderProxy, 4 =
     * UlienGameRecorderProxy. Type 3 reports its result without the 300 ms delay and sends periodic
     * sync events. Types 3 and 4 pause and resume on activity pause instead of failing.
     */
    private var mRecordType = 0

    /**
     * Number of main-activity pauses since prepare, compared with
     * RecordSettings.ulienSuspendCount() to decide whether a Ulien recording is paused or failed.
     */
    private var mRecordSuspendCount = 0

    /**
     * Free storage divided by 1,000,000,000, measured in startScreenRecord and reported in every
     * status monitor event.
     */
    private var mAvailableSizeGB = 0.0

    /**
     * Shared by all proxies and by the AudioRecorder callback. Its video and audio handlers mark
     * the round's RecordInfo and finish the round when checkRecordInfoResultReady is true.
     */
    val recordProxyCallback = object : IRecorderProxyCallback {
        override fun onPrepareResult(success: Boolean) {
            // The prepare result is posted to the main looper, so the wrapper that sets PREPARED
            // runs after the proxy's prepare call has returned, not inside it.
            Handler(Looper.getMainLooper()).post {
                userCallback?.onPrepareResult(success)
            }
            Util.debugMonitor(
                "prepare",
                if (success) 0 else 1,
                typeCode = mRecordType
            )
        }

        override fun onVideoResult(code: Int, detailCode: Int) {
            // Looks up the current round by mStartMills; with no entry, info is null, no flag is
            // set and the readiness check returns false.
            val info = RecordManager.mRecordMaps[mStartMills.toString()]
            info?.videoEnd = true
            // Any code other than NO_ERROR fails the round at once, whether or not audio has
            // finished.
            val recordError = RecordError.fromCode(code)
            if (recordError != RecordError.NO_ERROR) {
                onFail(recordError, detailCode = detailCode)
                return
            }
            // With REALTIME audio running, the first stream result only marks its own flag and the
            // second one finishes the round. For example, if video ends first, audioEnd is still
            // false, so nothing is posted until onAudioResult arrives.
            if (state != RecordState.FAILED && checkRecordInfoResultReady(info)) {
                state = RecordState.FINISHED
                monitorRecordStatus(RecordError.NO_ERROR)
                // Proxy type 3 reports at once; the other types wait 300 ms on the main handler
                // before the success result reaches the caller.
                var delayMillis = 300L
                if (mRecordType == 3) {
                    delayMillis = 0L
                }
                mMainHandler?.postDelayed({
                    userCallback?.onResult(ScreenRecordResult(WrapperGSDKError.toSuccess()))
                }, delayMillis)
            }
        }

        override fun onAudioResult(code: Int, detailCode: Int) {
            val info = RecordManager.mRecordMaps[mStartMills.toString()]
            info?.audioEnd = true
            // Unlike the video handler, this one finishes only a round still in RECORDING and
            // never checks its code. The audio error path calls it too, and there it simply marks
            // audioEnd.
            if (state == RecordState.RECORDING && checkRecordInfoResultReady(info)) {
                state = RecordState.FINISHED
                monitorRecordStatus(RecordError.NO_ERROR)
                var delayMillis = 300L
                if (mRecordType == 3) {
                    delayMillis = 0L
                }
                mMainHandler?.postDelayed({
                    userCallback?.onResult(ScreenRecordResult(WrapperGSDKError.toSuccess()))
                }, delayMillis)
            }
        }
    }

    /**
     * Decides whether the round is complete. When the round's config asks for REALTIME audio and
     * the audio recorder actually started, both videoEnd and audioEnd must be true; otherwise
     * videoEnd alone decides. A null info gives false. For example, REALTIME with the start flag
     * cleared by an audio error waits on video only.
     */
    private fun checkRecordInfoResultReady(info: RecordManager.RecordInfo?) =
        if (info != null && info.config?.audioEngineType == AudioEngineType.REALTIME && mAudioRecordStartFlag) {
            info.videoEnd && info.audioEnd
        } else {
            info?.videoEnd ?: false
        }

    /**
     * Returns true when the current state is one of the given states; otherwise it logs the action
     * with the current state and returns false.
     */
    private fun ensureState(
        states: Array<RecordState>,
        action: String = "",
        crash: Boolean = true
    ): Boolean {
        states.forEach {
            if (state == it) {
                return true
            }
        }
        val s = "Action($action) failed!. Wrong current state $state"
        Timber.tag("screenrecord-debug").d(s)
        return false
    }

    /**
     * Sends one gsdk_replay_record_status_all event with the status code, proxy type, detail code
     * and state name as categories, and the reason text and free space as data.
     */
    private fun monitorRecordStatus(
        error: RecordError,
        reason: String = "",
        detailCode: Int = 0
    ) {
        val cat = mutableMapOf<String, Any>().also {
            it["status"] = error.toCode()
            it["record_type"] = mRecordType
            it["detail_code"] = detailCode
            it["current_state"] = state.name
        }
        val data = mutableMapOf<String, Any>().also {
            it["reason"] = reason
            it["available_size_gb"] = mAvailableSizeGB
        }
        Util.monitor("gsdk_replay_record_status_all", cat, data)
    }

    /**
     * Fails the current round at most once; a second call while in FAILED only logs. The status
     * event is sent before state becomes FAILED, so current_state records where the round was when
     * it failed. Then both recorders are stopped and the error is posted to the caller.
     */
    fun onFail(error: RecordError, errorMsg: String = "", detailCode: Int = 0) {
        if (state == RecordState.FAILED) {
            Timber.tag("screenrecord-debug").d("Fail again!!!")
            return
        }

        // tea firstly
        ProcessTracker.teaHLRecordEnd(
            mHLRecordType,
            "0",
            error.toCode().toString()
        )
        Util.errorLog("First Fail!!!, error: $error, msg: $errorMsg, detailCode: $detailCode")
        monitorRecordStatus(error, errorMsg, detailCode)
        state = RecordState.FAILED
        release()
        // If prepare never ran, mMainHandler is null and the caller gets no failure result.
        mMainHandler?.post {
            userCallback?.onResult(ScreenRecordResult(error.toGSDKError()))
        }

    }

    /**
     * Stops the audio recorder and then the screen proxy, and returns the proxy's stop result.
     * With no proxy, or when either stop throws, it returns false, which stopScreenRecord treats
     * as a failure.
     */
    private fun release() = try {
        audioRecorder?.stop()
        screenRecorderProxy?.stop() ?: false
    } catch (ignore: Exception) {
        Timber.tag("screenrecord-debug").d("release error")
        Timber.tag("screenrecord-debug").e(ignore)
        ignore.printStackTrace()
        false
    }

    /**
     * Schedules a SYNC_TIME event every sendSyncEventIntervalS seconds; for example, 5 gives a
     * 5,000 ms delay. Each run checks again that a type 3 round is still RECORDING and only then
     * sends the event and reschedules, so the chain ends by itself once the round stops. An
     * interval of 0 or less schedules nothing.
     */
    private fun sendRecordSyncEvent() {
        val interval = RecordSettings.sendSyncEventIntervalS()
        if (interval > 0) {
            mMainHandler?.postDelayed({
                if (state == RecordState.RECORDING
                    && mRecordType == 3
                ) {
                    mRecordEventListenerWrapper.onEvent(RecordEvent.SYNC_TIME, "ScheduledTask")
                    sendRecordSyncEvent()
                }
            }, interval * 1_000L)
        }
    }

    /**
     * Returns the proxy's current recording timestamp while RECORDING. It returns 0 when not
     * recording, when there is no proxy, or when the proxy returns null.
     */
    override fun fetchCurrentRecordingTimestamp(): Long {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "fetchCurrentRecordingTimestamp", arrayOf(), "long")
        if (state == RecordState.RECORDING && screenRecorderProxy != null) {
            val fetchCurrentRecordingTimestamp = screenRecorderProxy?.fetchCurrentRecordingTimestamp()
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "fetchCurrentRecordingTimestamp", arrayOf(), "long")
            return fetchCurrentRecordingTimestamp ?: 0L
        }
        Timber.tag("screenrecord-debug").d("没有在录屏")
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "fetchCurrentRecordingTimestamp", arrayOf(), "long")
        return 0L
    }

    override fun forceDisableAudioInnerRecordHook(disable: Boolean) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "forceDisableAudioInnerRecordHook", arrayOf("boolean"), "void")
        // Uses hook id 1001, the same one setEnableAudioInnerRecordHook uses; prepare calls this
        // only when force_disable_audio_hook is 0 or 1.
        AudioHook.forceDisableHook(1001, disable)
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "forceDisableAudioInnerRecordHook", arrayOf("boolean"), "void")
    }

    override fun getDeviceScore(key: String): Float {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getDeviceScore", arrayOf("java.lang.String"), "float")
        // Reads the score for key from the settings JSON with optDouble, so a missing key and
        // missing settings both give 0.0.
        var score = ScreenRecordSettings.mSettings?.optDouble(key, 0.0)?.toFloat()
        if (score == null) score = 0.0f
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getDeviceScore", arrayOf("java.lang.String"), "float")
        return score
    }

    override fun getPureRecordAudio(
        roundId: String?,
        callback: GetRecordAudioCallback?
    ) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordAudio", arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordAudioCallback"), "void")
        // A null round id is answered at once with empty paths, zero duration and error code
        // -120004; any other id is resolved by RecordManager.
        if (roundId == null) {
            Timber.tag("screenrecord-debug").d("call getPureRecordAudio, roundId = $roundId not associate with a record!")
            callback?.onResult(
                RecordAudioResult("", "", 0L, WrapperGSDKError(-120004))
            )
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordAudio", arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordAudioCallback"), "void")
            return
        }
        callback?.onResult(RecordManager.getRecordSourceAudio(roundId))
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordAudio", arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordAudioCallback"), "void")
    }

    override fun getPureRecordVideo(
        roundId: String?,
        callback: GetRecordVideoCallback?
    ) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordVideo", arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"), "void")
        // Same null handling as the audio variant, but the lookup goes to the round's video.
        if (roundId == null) {
            Timber.tag("screenrecord-debug").d("call getRecordSourceVideo, roundId = $roundId not associate with a record!")
            callback?.onResult(
                RecordVideoResult("", "", 0L, WrapperGSDKError(-120004))
            )
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordVideo", arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"), "void")
            return
        }
        callback?.onResult(RecordManager.getRecordSourceVideo(roundId))
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordVideo", arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"), "void")
    }

    override fun getRecordSourceVideo(
        roundId: String?,
        callback: GetRecordVideoCallback?
    ) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getRecordSourceVideo", arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"), "void")
        // The mix needs the Application that prepare stores, so a service that was never prepared
        // gets the same -120004 answer as a missing round id.
        if (roundId == null || !this::app.isInitialized) {
            Timber.tag("screenrecord-debug").d("call getRecordSourceVideo, roundId = $roundId not associate with a record!")
            callback?.onResult(
                RecordVideoResult(roundId ?: "", "", 0L, WrapperGSDKError(-120004))
            )
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getRecordSourceVideo", arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"), "void")
            return
        }

        // 将原始视频和音频合成
        val pureVideoRecord = getPureRecordVideo(roundId)
        // Uses the synchronous lookups for the round's raw video and audio; the video result is
        // checked first and passed through unchanged when it carries an error.
        if (!pureVideoRecord.gsdkError.isSuccess()) {
            callback?.onResult(pureVideoRecord)

            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getRecordSourceVideo", arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"), "void")
            return
        }
        val pureAudioRecord = getPureRecordAudio(roundId)
        if (!pureAudioRecord.gsdkError.isSuccess()) {
            callback?.onResult(pureVideoRecord)
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getRecordSourceVideo", arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"), "void")
            return
        }
        // Hands both raw files to RecordManager, which builds the mixed video and reports it
        // through callback; this method may return before that happens.
        RecordManager.mixVideoAndAudio(
            app,
            roundId,
            pureVideoRecord.videoPath,
            pureAudioRecord.audioPath,
            callback
        )
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getRecordSourceVideo", arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"), "void")
    }

    override fun init(context: Context) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "init", arrayOf("android.content.Context"), "void")
        // Installs the configured library loader only once per service. The LibraryLoader hook
        // catches load errors, while the LibsLoader hook returns the loader's own result and lets
        // its exceptions through.
        if (!isLoadedSo) {
            val loader = ReplayManager.libraryLoader as ILibraryLoader?
            if (loader != null) {
                LibraryLoader.setsLibraryLoader { libName ->
                    Timber.tag("screenrecord-debug").d("InnerRecord load lib: $libName")
                    val ret = try {
                        Timber.tag("screenrecord-debug").d("use IScreenRecordService.getLibraryLoader() load")
                        loader.loadLibrary(libName)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        false
                    }
                    Timber.tag("screenrecord-debug").d("InnerRecord load lib: $libName, ret: $ret")
                    // Always report success, whatever the loader returned
                    true
                }
                LibsLoader.sLibraryLoader = object : LibsLoader.Interface {
                    override fun loadLibrary(libName: String): Boolean = loader.loadLibrary(libName)
                }
            }
            isLoadedSo = true
        }

        // A negative value from disableAngle leaves UlienPatch untouched; zero or more is passed
        // to setPatchEnable together with 0.
        val angle = RecordSettings.disableAngle(context)
        if (angle >= 0) {
            UlienPatch.setPatchEnable(0, angle)
        }

        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "init", arrayOf("android.content.Context"), "void")
    }

    override fun isSupportAudioInnerRecord(): Boolean {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupportAudioInnerRecord", arrayOf(), "boolean")
        // AudioHook is asked about capture support only when its hook is enabled; otherwise the
        // answer is false.
        if (AudioHook.isHookEnable()) {
            val it = AudioHook.isSupportAudioCapture()
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupportAudioInnerRecord", arrayOf(), "boolean")
            return it
        } else {
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupportAudioInnerRecord", arrayOf(), "boolean")
            return false
        }
    }

    override fun isSupportInnerRecord(): Boolean {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupportInnerRecord", arrayOf(), "boolean")
        val isUseByteREC = ScreenRecordSettings.isUseByteREC()
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupportInnerRecord", arrayOf(), "boolean")
        return isUseByteREC
    }

    override fun isSupported(activity: Activity): Boolean {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupported", arrayOf("android.app.Activity"), "boolean")
        // The checks run in order and the first match decides: an API level below Lollipop (no
        // reason code), the built-in device list (reason 1), disable_record in settings (reason 2)
        // and block_list_model (reason 3).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupported", arrayOf("android.app.Activity"), "boolean")
            return false
        }
        // The built-in list is matched on the manufacturer and model joined by a slash.
        if (Data.UNSUPPORTED_DEVICE.contains(Build.MANUFACTURER + "/" + Build.MODEL)) {
            unsupportedReason = 1
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupported", arrayOf("android.app.Activity"), "boolean")
            return false
        }
        if (ScreenRecordSettings.mSettings?.optBoolean("disable_record", false) == true) {
            unsupportedReason = 2
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupported", arrayOf("android.app.Activity"), "boolean")
            return false
        }
        // block_list_model is a single string searched for the model as a substring, so a model
        // name contained in a longer listed name also matches.
        if (ScreenRecordSettings.mSettings?.optString("block_list_model", "")
                ?.contains(Build.MODEL) == true
        ) {
            unsupportedReason = 3
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupported", arrayOf("android.app.Activity"), "boolean")
            return false
        }

        // Quality is set up with the settings' bitrate factors and the bitrates stored by
        // setRecordBitrate, so setRecordBitrate must be called before prepare to take effect here.
        // A null Quality.HIGH afterwards means the device is treated as unsupported.
        Quality.init(
            activity.application,
            ReplayManager.debug,
            ScreenRecordSettings.bitRateFactor("screen_record_high_bit_rate_factor"),
            ScreenRecordSettings.bitRateFactor("screen_record_base_bit_rate_factor"),
            ScreenRecordSettings.bitRateFactor("screen_record_low_bit_rate_factor"),
            RecordCmdHandler.recordHighBitrate,
            RecordCmdHandler.recordBaseBitrate,
            RecordCmdHandler.recordLowBitrate
        )

        if (Quality.HIGH == null) {
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupported", arrayOf("android.app.Activity"), "boolean")
            return false
        }
        // A supported device also runs init, so prepare needs no separate init call.
        init(activity)
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "isSupported", arrayOf("android.app.Activity"), "boolean")
        return true
    }

    /**
     * Registered only while a round is recording; it reacts only to the main activity stored by
     * prepare.
     */
    private var lifecycleCallback = object : EmptyActivityLifecycleCallbacks() {
        override fun onActivityPaused(activity: Activity) {
            Timber.tag("screenrecord-debug").d("Check current activity paused, activity_name: ${activity.componentName}")
            if (mainActivityComponentName == activity.componentName) {
                Timber.tag("screenrecord-debug").d("Hit current activity, state: $state")
                // Every main-activity pause is counted, even one that ends up failing the round,
                // and only prepare resets the count.
                mRecordSuspendCount++
                if (state == RecordState.RECORDING
                    && (mRecordType == 3 || mRecordType == 4)
                    && RecordSettings.ulienSuspendCount() >= mRecordSuspendCount
                ) {
                    // Types 3 and 4 survive up to ulienSuspendCount pauses by pausing the proxy.
                    // For example, with a limit of 2, the first two pauses pause the proxy and the
                    // third fails the round with EXIT_OR_OUT_OF_MEMORY. Other types fail on the
                    // first pause.
                    if (screenRecorderProxy is UlienRecorderProxy) {
                        (screenRecorderProxy as UlienRecorderProxy).pause()
                    } else if (screenRecorderProxy is UlienGameRecorderProxy) {
                        (screenRecorderProxy as UlienGameRecorderProxy).pause()
                    }

                    return
                }
                // Reached when the proxy type cannot pause or the pause limit is used up; a round
                // that is not RECORDING is left alone.
                if (state == RecordState.RECORDING) {
                    onFail(RecordError.EXIT_OR_OUT_OF_MEMORY)
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            // Uses the same pause count as onActivityPaused without changing it, so a resume
            // matches a pause that paused the proxy. A failed round is no longer RECORDING and
            // stays stopped.
            if (mainActivityComponentName == activity.componentName
                && state == RecordState.RECORDING
                && (mRecordType == 3 || mRecordType == 4)
                && RecordSettings.ulienSuspendCount() >= mRecordSuspendCount
            ) {
                if (screenRecorderProxy is UlienRecorderProxy) {
                    (screenRecorderProxy as UlienRecorderProxy).resume()
                } else if (screenRecorderProxy is UlienGameRecorderProxy) {
                    (screenRecorderProxy as UlienGameRecorderProxy).resume()
                }
                // After resuming, listeners get a SYNC_TIME event tagged "ActivityResume" once the
                // configured delay has passed.
                mMainHandler?.postDelayed({
                    mRecordEventListenerWrapper.onEvent(RecordEvent.SYNC_TIME, "ActivityResume")
                }, RecordSettings.resumeSyncEventDelayMs())
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun prepare(activity: Activity, callback: ScreenRecordCallback) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "prepare", arrayOf("android.app.Activity", "com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback"), "void")
        TestKV.handleIntent(activity.intent)

        // Fields that later steps depend on are set first: app for storage and intents, the main
        // activity for lifecycle checks, and a main-looper handler for every posted result.
        app = activity.application
        mainActivityComponentName = activity.componentName
        mRecordSuspendCount = 0
        // Ensure main thread
        mMainHandler = Handler(Looper.getMainLooper())

        ProcessTracker.teaHLPermissionPopShow()

        // The wrapper marks each positive prepare result as PREPARED and counts it, and tracks the
        // permission popup result. It reports every final result through recordFinish, with 1 for
        // success and 0 otherwise, before forwarding it.
        this.userCallback = object : ScreenRecordCallback {
            override fun onPrepareResult(result: Boolean) {
                if (result) {
                    mPrepareSuccessCount++
                    state = RecordState.PREPARED
                }
                ProcessTracker.teaHLPermissionPopResult(if (result) "1" else "0")
                callback.onPrepareResult(result)
            }

            override fun onResult(result: ScreenRecordResult) {
                recordFinish(result.gsdkError.code, if (result.gsdkError.isSuccess()) 1 else 0)
                callback.onResult(result)
            }
        }

        hasAvailScreenRecordVideo = false

        // Storage directories are set up before rootDir is read; rootDir is force-unwrapped, so a
        // null root after initDirs throws here.
        StorageManager.initDirs(app)

        // Both output files share one millisecond timestamp; for example, ts 123 gives
        // org_screen_record_123.mp4 and org_audio_123.wav in the same directory.
        val ts = System.currentTimeMillis()
        StorageManager.rootDir!!.also {
            val dir: File = it
            if (!dir.exists()) {
                dir.mkdirs()
            }
            orgMp4Path = File(dir, "${ORG_MP4_PREFIX}_$ts.mp4").absolutePath
            orgAudioPath = File(dir, "${ORG_WAV_PREFIX}_$ts.wav").absolutePath
        }

        editorResPath = File(app.externalCacheDir, VE_RES_DIR).absolutePath
        // Resets state for the new round; the posted prepare result moves it to PREPARED later.
        state = RecordState.UNPREPARED

        // Remembered so the previous proxy can be compared with the one chosen below.
        val oldProxy = screenRecorderProxy
        // The inner branch needs both a supported device and inner recording. isSupported runs
        // first on every prepare, so its init call and unsupportedReason update always happen.
        if (isSupported(activity) && isSupportInnerRecord()) {
            // enable_ulien_record_in_inner picks the proxy: 1 (the default, and the fallback when
            // reading throws) gives Ulien type 3, 2 gives UlienGame type 4, and any other value
            // gives ByteREC type 1.
            val streamValueInner = try {
                (ScreenRecordSettings.mSettings ?: JSONObject()).optInt("enable_ulien_record_in_inner", 1)
            } catch (throwable: Throwable) {
                Util.errorLog("catch JSONException, error message is " + throwable.message)
                1
            }
            if (streamValueInner != 1) {
                if (streamValueInner != 2) {
                    Timber.tag("screenrecord-debug").d("Use ByteREC Record Proxy")
                    mRecordType = 1
                    screenRecorderProxy = ByteRECRecorderProxy(recordProxyCallback)
                    screenRecorderProxy?.prepare(activity)
                } else {
                    Timber.tag("screenrecord-debug").d("Use Ulien Record Proxy2")
                    mRecordType = 4
                    screenRecorderProxy = UlienGameRecorderProxy(recordProxyCallback)
                    screenRecorderProxy?.prepare(activity)
                }
            } else {
                Timber.tag("screenrecord-debug").d("Use Ulien Record Proxy")
                mRecordType = 3
                screenRecorderProxy = UlienRecorderProxy(recordProxyCallback)
                screenRecorderProxy?.prepare(activity)
            }
        } else {
            // enable_ulien_record_in_sys defaults to 0, so this branch normally uses the system
            // ScreenRecorderProxy, type 0. A value of 1, which is also the fallback when reading
            // throws, gives Ulien type 3, and 2 gives UlienGame type 4.
            val streamValue = try {
                (ScreenRecordSettings.mSettings ?: JSONObject()).optInt("enable_ulien_record_in_sys", 0)
            } catch (throwable: Throwable) {
                Util.errorLog("catch JSONException, error message is " + throwable.message)
                1
            }
            if (streamValue != 1) {
                if (streamValue != 2) {
                    Timber.tag("screenrecord-debug").d("Use Screen Record Proxy")
                    mRecordType = 0
                    screenRecorderProxy = ScreenRecorderProxy(recordProxyCallback)
                    screenRecorderProxy?.prepare(activity)

                    // The system proxy is paired with ScreenRecordHandlerActivity. The intent
                    // carries the bitrates, bitrate factors, process name and prepare count, plus
                    // the proxy itself as a binder inside client_bundle.
                    val intent = Intent(app, ScreenRecordHandlerActivity::class.java)
                    intent.putExtra("debug", ReplayManager.debug)
                    // An empty process name is filled from ReplayManager before it is sent.
                    if (RecordCmdHandler.mainProcessName.isNullOrEmpty()) {
                        RecordCmdHandler.mainProcessName = ReplayManager.mainProcessName
                    }
                    intent.putExtra("main_process_name", RecordCmdHandler.mainProcessName)
                    intent.putExtra("record_high_bitrate", RecordCmdHandler.recordHighBitrate)
                    intent.putExtra("record_base_bitrate", RecordCmdHandler.recordBaseBitrate)
                    intent.putExtra("record_low_bitrate", RecordCmdHandler.recordLowBitrate)
                    intent.putExtra("record_enable_egl_render", ScreenRecordSettings.enableEGLRender())
                    intent.putExtra("record_prepare_success_count", mPrepareSuccessCount)
                    intent.putExtra("screen_record_high_bit_rate_factor", ScreenRecordSettings.bitRateFactor("screen_record_high_bit_rate_factor"))
                    intent.putExtra("screen_record_base_bit_rate_factor", ScreenRecordSettings.bitRateFactor("screen_record_base_bit_rate_factor"))
                    intent.putExtra("screen_record_low_bit_rate_factor", ScreenRecordSettings.bitRateFactor("screen_record_low_bit_rate_factor"))
                    intent.putExtra("check_reuse_auth_result", ScreenRecordSettings.checkReuseAuthResult())
                    val bundle = Bundle()
                    bundle.putBinder("client", screenRecorderProxy as ScreenRecorderProxy)
                    intent.putExtra("client_bundle", bundle)

                    activity.startActivity(intent)
                } else {
                    Timber.tag("screenrecord-debug").d("Use Ulien Record Proxy2")
                    mRecordType = 4
                    screenRecorderProxy = UlienGameRecorderProxy(recordProxyCallback)
                    screenRecorderProxy?.prepare(activity)
                }
            } else {
                Timber.tag("screenrecord-debug").d("Use Ulien Record Proxy")
                mRecordType = 3
                screenRecorderProxy = UlienRecorderProxy(recordProxyCallback)
                screenRecorderProxy?.prepare(activity)
            }
        }

        // The replaced proxy's service binding is given up once the new proxy has bound its own.
        if (oldProxy !== screenRecorderProxy) (oldProxy as? ScreenRecorderProxy)?.release(app)

        // ByteREC (type 1) and Ulien (type 3) count as "ulien" for tracking; UlienGame (type 4)
        // and the system proxy count as "system".
        mHLRecordType = if (screenRecorderProxy is ByteRECRecorderProxy ||
            screenRecorderProxy is UlienRecorderProxy
        ) "ulien" else "system"

        // Each new proxy gets the same wrapper, so a listener set earlier keeps receiving events.
        screenRecorderProxy?.setRecordEventListener(mRecordEventListenerWrapper)

        Util.debugRecordMonitor("prepare", 0, extra = "setting:${ScreenRecordSettings.mSettings}", recordType = mRecordType)

        // The settings hook switch is applied first. force_disable_audio_hook then forces the hook
        // off with 1 or clears the force with 0, and -1 or any other value leaves the force state
        // unchanged.
        val forceDisableAudioHook = (ScreenRecordSettings.mSettings?.optInt("force_disable_audio_hook", -1) ?: -1)
        setEnableAudioInnerRecordHook(ScreenRecordSettings.enableAudioHook())
        when (forceDisableAudioHook) {
            0 -> forceDisableAudioInnerRecordHook(false)
            1 -> forceDisableAudioInnerRecordHook(true)
        }
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "prepare", arrayOf("android.app.Activity", "com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback"), "void")
    }

    override fun setEnableAudioInnerRecordHook(enable: Boolean) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setEnableAudioInnerRecordHook", arrayOf("boolean"), "void")
        AudioHook.enableHook(1001, enable)
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setEnableAudioInnerRecordHook", arrayOf("boolean"), "void")
    }

    /**
     * Stored for the ScreenRecordHandlerActivity intent; prepare falls back to
     * ReplayManager.mainProcessName only when this is null or empty.
     */
    override fun setMainProcessName(mainProcessName: String) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setMainProcessName", arrayOf("java.lang.String"), "void")
        RecordCmdHandler.mainProcessName = mainProcessName
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setMainProcessName", arrayOf("java.lang.String"), "void")
    }

    /**
     * Stored in RecordCmdHandler and read by isSupported for Quality.init and by prepare for the
     * handler activity intent, so the values apply from the next prepare.
     */
    override fun setRecordBitrate(highBitrate: Int, baseBitrate: Int, lowBitrate: Int) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordBitrate", arrayOf("int", "int", "int"), "void")
        RecordCmdHandler.recordHighBitrate = highBitrate
        RecordCmdHandler.recordBaseBitrate = baseBitrate
        RecordCmdHandler.recordLowBitrate = lowBitrate
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordBitrate", arrayOf("int", "int", "int"), "void")
    }

    /**
     * Stored in RecordCmdHandler only; this class does not read it back.
     */
    override fun setRecordColorSpace(colorSpace: Int) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordColorSpace", arrayOf("int"), "void")
        RecordCmdHandler.recordColorSpace = colorSpace
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordColorSpace", arrayOf("int"), "void")
    }

    /**
     * Only swaps the listener inside the wrapper; with a null listener, events are logged but not
     * delivered.
     */
    override fun setRecordEventListener(listener: RecordEventListener?) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordEventListener", arrayOf("com.bytedance.ttgame.module.screenrecord.api.RecordEventListener"), "void")
        mRecordEventListenerWrapper.mListener = listener
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setRecordEventListener", arrayOf("com.bytedance.ttgame.module.screenrecord.api.RecordEventListener"), "void")
    }

    /**
     * Stored in ScreenRecordSettings. prepare chooses the proxy branch, so a change applies at the
     * next prepare, not to a running round.
     */
    override fun setUsingInnerRecord(useInner: Boolean) {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setUsingInnerRecord", arrayOf("boolean"), "void")
        ScreenRecordSettings.useByteREC = useInner
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "setUsingInnerRecord", arrayOf("boolean"), "void")
    }

    override fun startScreenRecord(config: RecordConfig): String {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "startScreenRecord", arrayOf("com.bytedance.ttgame.module.screenrecord.api.RecordConfig"), "java.lang.String")
        // Uses the current wall-clock time as the start time, which becomes the returned round id.
        val orgRoundId: String = startScreenRecord(System.currentTimeMillis(), config)
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "startScreenRecord", arrayOf("com.bytedance.ttgame.module.screenrecord.api.RecordConfig"), "java.lang.String")
        return orgRoundId
    }

    override fun stopScreenRecord() {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "stopScreenRecord", arrayOf(), "void")
        // Duration goes into the monitor event as whole seconds; for example, 65,400 ms since
        // start is reported as 65. With no start recorded, mStartMills is 0 and no duration event
        // is sent.
        Util.debugRecordMonitor("end", 0, 0, mStartMills.toString(), recordType = mRecordType)
        var duration: Long = 0
        if (mStartMills > 0) {
            duration = System.currentTimeMillis() - mStartMills
            Util.monitor("gsdk_replay_record_duration", emptyMap<String, Any>(), mapOf("duration" to duration / 1000))
        }
        Timber.tag("screenrecord-debug").d("stop screen record.")
        // Success needs a RECORDING round and a proxy stop that returns true, and even then the
        // final result comes later through onVideoResult and onAudioResult. Any other outcome
        // fails the round with OTHER_ERROR.
        if (ensureState(arrayOf(RecordState.RECORDING), "stopScreenRecord") &&
            release()
        ) {
            ProcessTracker.teaHLRecordEnd(mHLRecordType, "1")
            Util.debugRecordMonitor("end", 2, 0, mStartMills.toString(), duration, recordType = mRecordType)
            hasAvailScreenRecordVideo = true
        } else {
            // The reason code combines unsupportedReason with step 20; for example, reason 2 gives
            // 2020 and reason 0 gives 20.
            Util.debugRecordMonitor("end", 2, unsupportedReason * 1000 + 20, mStartMills.toString(), duration, recordType = mRecordType)
            onFail(RecordError.OTHER_ERROR)
        }

        // Removed on every stop, successful or not, so later activity pauses no longer affect this
        // service.
        app.unregisterActivityLifecycleCallbacks(lifecycleCallback)
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "stopScreenRecord", arrayOf(), "void")
    }

    override fun startScreenRecord(startMills: Long, config: RecordConfig): String {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "startScreenRecord", arrayOf("long", "com.bytedance.ttgame.module.screenrecord.api.RecordConfig"), "java.lang.String")
        // Frame rates outside 1 to 60 fall back to 30; for example, 0 and 75 both become 30, while
        // 60 stays.
        if (config.fps <= 0 || config.fps > 60) {
            config.fps = 30
        }

        // Quality ordinals: 2 = high, 1 = base, 0 = low
        if (config.quality?.ordinal == 2 &&
            ScreenRecordSettings.mSettings?.has("high_force_fps") == true
        ) {
            // A force_fps entry for the config's quality overrides the caller's rate, even one
            // that passed the range check above; a quality with no entry keeps its rate.
            config.fps = ScreenRecordSettings.mSettings
                ?.optInt("high_force_fps", 30) ?: 30
        } else if (config.quality?.ordinal == 1 &&
            ScreenRecordSettings.mSettings?.has("base_force_fps") == true
        ) {
            config.fps = ScreenRecordSettings.mSettings
                ?.optInt("base_force_fps", 30) ?: 30
        } else if (config.quality?.ordinal == 0 &&
            ScreenRecordSettings.mSettings?.has("low_force_fps") == true
        ) {
            config.fps = ScreenRecordSettings.mSettings
                ?.optInt("low_force_fps", 30) ?: 30
        }

        // Only REALTIME audio gets the prepared WAV path; other engines keep whatever audioPath
        // the config carries.
        if (config.audioEngineType == AudioEngineType.REALTIME) {
            config.audioPath = orgAudioPath
        }

        Util.debugRecordMonitor("start", 0, 0, mStartMills.toString(), recordType = mRecordType)

        if (AudioHook.isHookEnable()) {
            val isSupportAudioHook = AudioHook.isSupportAudioCapture()
            Util.monitor("gsdk_replay_ulien_audio_support", mutableMapOf("data" to isSupportAudioHook))
        }
        // The free-space value is divided by 1,000,000,000. For example, 800,000,000 gives 0.8,
        // which is below 1.0, so the round fails with DISK_SPACE_NOT_ENOUGH even before the state
        // check.
        mAvailableSizeGB = Util.getRomAvailableSize() / (1_000L * 1_000 * 1_000).toDouble()
        if (mAvailableSizeGB < 1.0) {
            // less than 1 gb
            Util.debugRecordMonitor("start", 2, 13, mStartMills.toString(), recordType = mRecordType)
            onFail(RecordError.DISK_SPACE_NOT_ENOUGH)
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "startScreenRecord", arrayOf("long", "com.bytedance.ttgame.module.screenrecord.api.RecordConfig"), "java.lang.String")
            return ""
        }

        recordStart()
        // A round starts only from PREPARED with no unsupported reason; anything else fails with
        // UN_PREPARE, including a second start while already RECORDING.
        if ((!ensureState(arrayOf(RecordState.PREPARED), "startScreenRecord") || unsupportedReason != 0)) {
            ProcessTracker.teaHLRecordStart(
                mHLRecordType,
                RecordError.UN_PREPARE.toCode().toString()
            )
            Util.debugRecordMonitor("start", 2, unsupportedReason * 1000 + 10, mStartMills.toString(), recordType = mRecordType, extra = "reason: not prepared, status: $state")
            onFail(RecordError.UN_PREPARE)
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "startScreenRecord", arrayOf("long", "com.bytedance.ttgame.module.screenrecord.api.RecordConfig"), "java.lang.String")
            return ""
        }

        // The config and start time are stored only after all checks pass, so a failed start
        // leaves the previous round id in mStartMills.
        mUserConfig = config
        mStartMills = startMills

        // The start timestamp is elapsed realtime in microseconds; for example, 5,000,000,000 ns
        // gives 5,000,000.
        val startTs = SystemClock.elapsedRealtimeNanos() / 1000
        val recordInfo = RecordManager.RecordInfo(mStartMills.toString(), mUserConfig, startTs)

        // Registered before the proxy starts, so the result callbacks can find the round by its
        // id.
        RecordManager.mRecordMaps[mStartMills.toString()] = recordInfo

        // Needs the proxy chosen by prepare; a nonzero return from start fails the round with
        // OTHER_ERROR.
        val ret = screenRecorderProxy!!.start(config, orgMp4Path, mStartMills.toString())
        if (ret != 0) {
            ProcessTracker.teaHLRecordStart(
                mHLRecordType,
                RecordError.OTHER_ERROR.toCode().toString()
            )
            Util.debugRecordMonitor("start", 2, ret, mStartMills.toString(), extra = "proxy start failed", recordType = mRecordType)
            onFail(RecordError.OTHER_ERROR)

            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "startScreenRecord", arrayOf("long", "com.bytedance.ttgame.module.screenrecord.api.RecordConfig"), "java.lang.String")
            return ""
        }
        ProcessTracker.teaHLRecordStart(mHLRecordType)

        // 设置内录回调，音频录屏起来之后再开始
        if (config.audioEngineType == AudioEngineType.REALTIME && screenRecorderProxy !is UlienGameRecorderProxy) {
            // Realtime audio is captured by a separate AudioRecorder that starts only after the
            // video proxy started successfully; rounds on the UlienGame proxy skip it.
            audioRecorder = AudioRecorder(orgAudioPath, object : AudioRecordCallback {
                override fun onEvent(event: String, errorCode: Int, errorMsg: String) {
                    Timber.tag("screenrecord-debug").d("AudioRecorder onEvent() called with: event = $event, errorCode = $errorCode, errorMsg = $errorMsg")
                    // A "start" event without error is what makes checkRecordInfoResultReady wait
                    // for audio. An error clears that flag first and then marks audio as ended, so
                    // the round can finish on video alone.
                    if (errorCode == 0) {
                        Util.monitor("gsdk_replay_ulien_audio_record", mutableMapOf("event_name" to "process", "round_id" to mStartMills.toString(), "event_name2" to event))
                        if (event == "start") {
                            mAudioRecordStartFlag = true
                        }
                    } else {
                        Util.monitor("gsdk_replay_ulien_audio_record", mutableMapOf("event_name" to "error", "round_id" to mStartMills.toString(), "event_name2" to event, "error_code" to errorCode), extraMap = mutableMapOf("error_msg" to errorMsg))
                        mAudioRecordStartFlag = false
                        recordProxyCallback.onAudioResult(errorCode, -1)
                    }
                }

                @SuppressLint("CheckResult")
                override fun onFinished(outAudioPath: String?) {
                    Timber.tag("screenrecord-debug").d("AudioRecorder onFinished() called with: outAudioPath = $outAudioPath")

                    // Both timestamps stay 0 when the round has no audio record info.
                    var firstTs: Long = 0
                    var lastAudioTs: Long = 0
                    val info = RecordManager.mRecordMaps[mStartMills.toString()]
                    info?.audioRecordInfo?.let {
                        firstTs = it.firstTsUs
                        lastAudioTs = it.lastTsUs
                    }
                    Util.monitor("gsdk_replay_ulien_audio_record", mutableMapOf("event_name" to "finish", "round_id" to mStartMills.toString()), extraMap = mutableMapOf("path" to (outAudioPath ?: ""), "first_ts" to firstTs.toString(), "last_ts" to lastAudioTs.toString()))
                    // Passes the ordinal of NO_ERROR as the code, which onAudioResult does not
                    // inspect.
                    recordProxyCallback.onAudioResult(RecordError.NO_ERROR.ordinal, 0)

                    // The round id is captured now because mStartMills may belong to a newer round
                    // by the time the timer fires.
                    val roundId = this@RecordService.mStartMills.toString()
                    // Two seconds later, on an io thread, the video and audio file durations are
                    // measured and their difference is reported. For example, video 30,500 and
                    // audio 30,200 give a diff of 300, and a missing path counts as 0.
                    Observable.timer(2L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe {
                            val info = RecordManager.mRecordMaps[roundId]
                            info?.also {
                                val videoDuration =
                                    if (!it.videoRecordInfo?.filePath.isNullOrEmpty()) Util.getLocalVideoDuration(
                                        it.videoRecordInfo?.filePath
                                    ) else 0L
                                val audioDuration =
                                    if (!it.audioRecordInfo?.filePath.isNullOrEmpty()) Util.getLocalVideoDuration(
                                        it.audioRecordInfo?.filePath
                                    ) else 0L

                                // monitor diff duration
                                Util.monitor(
                                    "gsdk_replay_video_audio_diff_duration",
                                    mutableMapOf(
                                        "audio_type" to AudioEngineType.toInt(config.audioEngineType),
                                        "round_id" to roundId
                                    ),
                                    mutableMapOf(
                                        "diff" to (videoDuration - audioDuration),
                                        "video_duration" to videoDuration,
                                        "audio_duration" to audioDuration
                                    )
                                )
                                Timber.tag("screenrecord-debug").d("gsdk_replay_video_audio_diff_duration diff: ${videoDuration - audioDuration}")
                            }
                        }
                }
            })
            Util.monitor("gsdk_replay_ulien_audio_record", mutableMapOf("event_name" to "start", "round_id" to mStartMills.toString()))
            // A test delay of 0 starts audio at once; any other value delays the start on the main
            // handler by that many milliseconds.
            val audioRecordDelayMs = TestKV.getDelayAudioRecordDelay()
            if (audioRecordDelayMs == 0) {
                audioRecorder?.start(mStartMills.toString())
            } else {
                CommonUtil.debugLog("delay audio record $audioRecordDelayMs ms")
                mMainHandler?.postDelayed({
                    audioRecorder?.start(mStartMills.toString())
                }, audioRecordDelayMs.toLong())
            }
        }

        // RECORDING is set only after both recorders were started. The lifecycle callback is
        // unregistered before it is registered, so repeated starts never add it twice.
        state = RecordState.RECORDING
        app.unregisterActivityLifecycleCallbacks(lifecycleCallback)
        app.registerActivityLifecycleCallbacks(lifecycleCallback)
        // Starts the periodic sync chain, which keeps running only for type 3.
        sendRecordSyncEvent()

        Util.debugRecordMonitor("start", 2, 0, mStartMills.toString(), recordType = mRecordType)

        return mStartMills.toString().also {
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "startScreenRecord", arrayOf("long", "com.bytedance.ttgame.module.screenrecord.api.RecordConfig"), "java.lang.String")
        }
    }

    /**
     * Synchronous form of the audio lookup, used by getRecordSourceVideo; a null id gets the same
     * -120004 answer.
     */
    override fun getPureRecordAudio(roundId: String?): RecordAudioResult {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordAudio", arrayOf("java.lang.String"), "com.bytedance.ttgame.module.screenrecord.api.RecordAudioResult")
        if (roundId == null) {
            Timber.tag("screenrecord-debug").d("call getPureRecordAudio, roundId = $roundId not associate with a record!")
            val result = RecordAudioResult("", "", 0L, WrapperGSDKError(-120004))
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordAudio", arrayOf("java.lang.String"), "com.bytedance.ttgame.module.screenrecord.api.RecordAudioResult")
            return result
        }
        val recordSourceAudio = RecordManager.getRecordSourceAudio(roundId)
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordAudio", arrayOf("java.lang.String"), "com.bytedance.ttgame.module.screenrecord.api.RecordAudioResult")
        return recordSourceAudio
    }

    /**
     * Synchronous video lookup with the same null handling as the audio form.
     */
    override fun getPureRecordVideo(roundId: String?): RecordVideoResult {
        moduleApiMonitor.onApiEnter("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordVideo", arrayOf("java.lang.String"), "com.bytedance.ttgame.module.screenrecord.api.RecordVideoResult")
        if (roundId == null) {
            Timber.tag("screenrecord-debug").d("call getRecordSourceVideo, roundId = $roundId not associate with a record!")
            val result = RecordVideoResult("", "", 0L, WrapperGSDKError(-120004))
            moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordVideo", arrayOf("java.lang.String"), "com.bytedance.ttgame.module.screenrecord.api.RecordVideoResult")
            return result
        }
        val recordSourceVideo = RecordManager.getRecordSourceVideo(roundId)
        moduleApiMonitor.onApiExit("screenrecord:impl:record", "com.bytedance.ttgame.module.screenrecord.api.IRecordService", "com.bytedance.ttgame.module.screenrecord.recoder.RecordService", "getPureRecordVideo", arrayOf("java.lang.String"), "com.bytedance.ttgame.module.screenrecord.api.RecordVideoResult")
        return recordSourceVideo
    }

    /**
     * Logs every proxy event and forwards it to the listener set through setRecordEventListener,
     * if there is one.
     */
    class WrapperRecordEventListener() : RecordEventListener {
        var mListener: RecordEventListener? = null

        override fun onEvent(event: RecordEvent, param: Any) {
            Timber.tag("screenrecord-debug").d("WrapperRecordEventListener event: $event, param: $param")
            mListener?.onEvent(event, param)
        }
    }
}
