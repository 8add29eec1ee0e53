/*
 * Exposes screen-recording post-processing jobs (light processing, cutting and concatenating,
 * clipping, adding background music or stickers) behind one service, plus pause, resume and delete
 * by task id. Each job entry point creates a SimpleProcessTask through initTask, registers it in
 * SimpleProcessTask.mProcessTaskMap under an id from nextTaskId, starts the requested operation on
 * it and returns that id, while results reach the caller through the supplied callback. init must
 * run before any job entry point, because initTask dereferences the stored application context
 * with !!. Every public method reports its entry and exit to moduleApiMonitor.
 */
package com.bytedance.ttgame.module.screenrecord.process.simple

import android.content.Context

import com.bytedance.game.geditor.api.EventTrackerListener
import com.bytedance.game.geditor.config.GMediaEditorConfig
import com.bytedance.game.geditor.config.LibLoader
import com.bytedance.game.replay.preview.PreviewInfo
import com.bytedance.game.replay.preview.ReplayPreviewBridge
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.screenrecord.IProcessTask
import com.bytedance.ttgame.module.screenrecord.ReplaySubProcessInitCallback
import com.bytedance.ttgame.module.screenrecord.api.AudioEngineType
import com.bytedance.ttgame.module.screenrecord.api.Config
import com.bytedance.ttgame.module.screenrecord.api.CutMode
import com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService
import com.bytedance.ttgame.module.screenrecord.api.ISimpleStickerInfo
import com.bytedance.ttgame.module.screenrecord.api.LightProcessInfo
import com.bytedance.ttgame.module.screenrecord.api.Quality
import com.bytedance.ttgame.module.screenrecord.api.ReplayRangeInfo
import com.bytedance.ttgame.module.screenrecord.api.SampleAddStickerCallback
import com.bytedance.ttgame.module.screenrecord.api.SampleClipResultCallback
import com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback
import com.bytedance.ttgame.module.screenrecord.api.SimpleAssetInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleAssetType
import com.bytedance.ttgame.module.screenrecord.api.SimpleBGMInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleOutputDirType
import com.bytedance.ttgame.module.screenrecord.api.SimpleOutputInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleProcessCallback
import com.bytedance.ttgame.module.screenrecord.api.SimpleVideoInfo
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.lib.common.StorageManager

import org.json.JSONObject

import timber.log.Timber

import java.util.concurrent.atomic.AtomicLong

/**
 * Last id handed out, shared by every SimpleProcessService instance because it is top-level;
 * starting at 0 means the first id is simply the current time in milliseconds.
 */
private val sLastTaskId = AtomicLong(0L)

/**
 * Compare-and-set loop: read the last id, compute a candidate, and retry if another thread
 * published an id in between, so two concurrent callers never receive the same value.
 */
internal fun nextTaskId(): String {
    while (true) {
        val last = sLastTaskId.get()
        // Worked example: last = 1000 and the clock reads 1000, so next = max(1000, 1001) = 1001;
        // if the clock reads 1500 instead, next = 1500. Ids therefore strictly increase even if
        // the clock stalls or goes backwards.
        val next = maxOf(System.currentTimeMillis(), last + 1)
        if (sLastTaskId.compareAndSet(last, next)) {
            return next.toString()
        }
    }
}

/**
 * Stateless apart from the application context; all task state lives in SimpleProcessTask and its
 * static task map, so tasks created through one instance can be paused or deleted through another.
 */
class SimpleProcessService : ISimpleProcessService {
    /**
     * Exposed as a plain field for Java callers; each public method below calls onApiEnter and
     * onApiExit on it with the module tag, interface name, class name, method name, parameter type
     * names and return type name.
     */
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()
    /**
     * Set only by init; initTask needs it non-null and throws NullPointerException otherwise,
     * while generatePreviewToken skips its native bridge setup when it is still null.
     */
    private var mAppContext: Context? = null

    /**
     * Looks up the task by id and returns whatever pauseProcess reports; an unknown id is logged
     * and yields false. Exactly one onApiExit is reported on either path.
     */
    override fun pauseTaskWithId(taskId: String): Boolean {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("java.lang.String")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "pauseTaskWithId", _aopArgs, "boolean")
        val baseProcessTask = SimpleProcessTask.obtainBaseProcessTask(taskId)
        if (baseProcessTask != null) {
            val _aopResult = baseProcessTask.pauseProcess()
            val _aopMonitor = moduleApiMonitor
            val _aopArgs = arrayOf("java.lang.String")
            _aopMonitor.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "pauseTaskWithId", _aopArgs, "boolean")
            return _aopResult
        } else {
            Timber.tag("screenrecord-debug").d("call pauseTaskWithTaskId, taskId = $taskId not associate with a task!")
        }
        // Reached only when no task matched the id.
        val _aopResult = false
        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf("java.lang.String")
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "pauseTaskWithId", _aopArgs_1, "boolean")
        return _aopResult
    }

    /**
     * Same lookup as pauseTaskWithId, but forwards to resumeProcess; an unknown id is logged and
     * returns false.
     */
    override fun resumeTaskWithId(taskId: String): Boolean {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("java.lang.String")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "resumeTaskWithId", _aopArgs, "boolean")
        val baseProcessTask = SimpleProcessTask.obtainBaseProcessTask(taskId)
        if (baseProcessTask != null) {
            val _aopResult = baseProcessTask.resumeProcess()
            val _aopMonitor_1 = moduleApiMonitor
            val _aopArgs_1 = arrayOf("java.lang.String")
            _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "resumeTaskWithId", _aopArgs_1, "boolean")
            return _aopResult
        } else {
            Timber.tag("screenrecord-debug").d("call resumeTaskWithTaskId, taskId = $taskId not associate with a task!")
        }
        val _aopResult = false
        val _aopMonitor_2 = moduleApiMonitor
        val _aopArgs_2 = arrayOf("java.lang.String")
        _aopMonitor_2.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "resumeTaskWithId", _aopArgs_2, "boolean")
        return _aopResult
    }

    /**
     * Returns true whenever a task exists for the id, regardless of what deleteProcess does, and
     * false only for an unknown id.
     */
    override fun deleteTaskWithId(taskId: String): Boolean {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("java.lang.String")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "deleteTaskWithId", _aopArgs, "boolean")
        // apply runs deleteProcess on the found task and yields the task itself, so the null check
        // that follows means "not found" rather than "delete failed".
        val baseProcessTask = SimpleProcessTask.obtainBaseProcessTask(taskId)?.apply { deleteProcess() }
        if (baseProcessTask == null) {
            Timber.tag("screenrecord-debug").d("call deleteTaskWithTaskId, taskId = $taskId not associate with a task!")
            val _aopResult = false
            val _aopMonitor_1 = moduleApiMonitor
            val _aopArgs_1 = arrayOf("java.lang.String")
            _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "deleteTaskWithId", _aopArgs_1, "boolean")
            return _aopResult
        }
        val _aopResult_1 = true
        val _aopMonitor_2 = moduleApiMonitor
        val _aopArgs_2 = arrayOf("java.lang.String")
        _aopMonitor_2.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "deleteTaskWithId", _aopArgs_2, "boolean")
        return _aopResult_1
    }

    /**
     * Starts a light-processing job described entirely by lightProcessInfo and returns the new
     * task id as soon as lightProcess returns; progress and results are delivered through the
     * callback.
     */
    override fun lightProcess(
        lightProcessInfo: LightProcessInfo,
        callback: SimpleProcessCallback
    ): String {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf(
            "com.bytedance.ttgame.module.screenrecord.api.LightProcessInfo",
            "com.bytedance.ttgame.module.screenrecord.api.SimpleProcessCallback"
        )
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "lightProcess", _aopArgs, "java.lang.String")
        // Empty source path because the inputs come from lightProcessInfo rather than from a
        // single recorded file.
        val simpleProcessTask = initTask("")

        // Tags the task with a process type value that the other entry points do not use (addBGM
        // uses 998, addSticker 997, the sample cut and clip paths keep the default).
        simpleProcessTask.mProcessType = 999
        simpleProcessTask.lightProcess(lightProcessInfo, callback)
        // The id returned to the caller is the key under which initTask registered the task, so it
        // can later be passed to pause, resume or delete.
        val _aopResult = simpleProcessTask.mTaskId
        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf(
            "com.bytedance.ttgame.module.screenrecord.api.LightProcessInfo",
            "com.bytedance.ttgame.module.screenrecord.api.SimpleProcessCallback"
        )
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "lightProcess", _aopArgs_1, "java.lang.String")
        return _aopResult
    }

    /**
     * Shortest overload: no separate audio track. Calling it produces three nested enter/exit
     * pairs on the monitor, one for each overload it passes through.
     */
    override fun sampleProcessVideo(
        videoPath: String,
        ranges: List<ReplayRangeInfo>,
        sampleCutResultCallback: SampleCutResultCallback
    ): String {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleProcessVideo", _aopArgs, "java.lang.String")
        // Forwards with a null audio path to the four-argument overload.
        val _aopResult = sampleProcessVideo(videoPath, null, ranges, sampleCutResultCallback)
        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf("java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback")
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleProcessVideo", _aopArgs_1, "java.lang.String")
        return _aopResult
    }

    /**
     * Adds an optional audio path and forwards with start and end times of 0 to the full overload.
     */
    override fun sampleProcessVideo(
        videoPath: String,
        audioPath: String?,
        ranges: List<ReplayRangeInfo>,
        sampleCutResultCallback: SampleCutResultCallback
    ): String {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("java.lang.String", "java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleProcessVideo", _aopArgs, "java.lang.String")
        val _aopResult = sampleProcessVideo(
            videoPath, audioPath,
            0, 0,
            ranges, sampleCutResultCallback
        )
        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf("java.lang.String", "java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback")
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleProcessVideo", _aopArgs_1, "java.lang.String")
        return _aopResult
    }

    /**
     * Full overload: builds a task with the given audio path and time window, then cuts the listed
     * ranges and joins them through clipAndConcatVideo.
     */
    override fun sampleProcessVideo(
        videoPath: String,
        audioPath: String?,
        startMS: Long,
        endMS: Long,
        ranges: List<ReplayRangeInfo>,
        sampleCutResultCallback: SampleCutResultCallback
    ): String {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf(
            "java.lang.String",
            "java.lang.String",
            "long",
            "long",
            "java.util.List",
            "com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback"
        )
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleProcessVideo", _aopArgs, "java.lang.String")
        // Start and end times are passed to initTask, which stores them in the task's Config.
        val simpleProcessTask = initTask(videoPath, audioPath, startMS, endMS)
        simpleProcessTask.clipAndConcatVideo(ranges, sampleCutResultCallback)
        val _aopResult = simpleProcessTask.mTaskId

        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf(
            "java.lang.String", "java.lang.String", "long", "long", "java.util.List",
            "com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback"
        )
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleProcessVideo", _aopArgs_1, "java.lang.String")
        return _aopResult
    }

    /**
     * Clip overloads mirror the cut overloads, but the result callback is nullable here.
     */
    override fun sampleClipVideo(
        videoPath: String,
        ranges: List<ReplayRangeInfo>,
        sampleClipResultCallback: SampleClipResultCallback?
    ): String {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleClipResultCallback")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleClipVideo", _aopArgs, "java.lang.String")
        // Delegates to the interface's default implementation
        val _aopResult = super.sampleClipVideo(videoPath, ranges, sampleClipResultCallback)
        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf("java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleClipResultCallback")
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleClipVideo", _aopArgs_1, "java.lang.String")
        return _aopResult
    }

    override fun sampleClipVideo(
        videoPath: String,
        audioPath: String?,
        ranges: List<ReplayRangeInfo>,
        sampleClipResultCallback: SampleClipResultCallback?
    ): String {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("java.lang.String", "java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleClipResultCallback")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleClipVideo", _aopArgs, "java.lang.String")
        // Delegates to the interface's default implementation
        val _aopResult = super.sampleClipVideo(videoPath, audioPath, ranges, sampleClipResultCallback)
        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf("java.lang.String", "java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleClipResultCallback")
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleClipVideo", _aopArgs_1, "java.lang.String")
        return _aopResult
    }

    /**
     * Full clip overload: same task setup as the full cut overload, but calls clipVideo instead of
     * clipAndConcatVideo.
     */
    override fun sampleClipVideo(
        videoPath: String,
        audioPath: String?,
        startMS: Long,
        endMS: Long,
        ranges: List<ReplayRangeInfo>,
        sampleClipResultCallback: SampleClipResultCallback?
    ): String {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf(
            "java.lang.String", "java.lang.String", "long", "long", "java.util.List",
            "com.bytedance.ttgame.module.screenrecord.api.SampleClipResultCallback"
        )
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleClipVideo", _aopArgs, "java.lang.String")
        // The same range list that the cut path joins is handed to clipVideo here, with results
        // reported through the nullable callback.
        val simpleProcessTask = initTask(videoPath, audioPath, startMS, endMS)
        simpleProcessTask.clipVideo(ranges, sampleClipResultCallback)
        val _aopResult = simpleProcessTask.mTaskId

        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf(
            "java.lang.String", "java.lang.String", "long", "long", "java.util.List",
            "com.bytedance.ttgame.module.screenrecord.api.SampleClipResultCallback"
        )
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "sampleClipVideo", _aopArgs_1, "java.lang.String")
        return _aopResult
    }


    /**
     * Mixes background music into a list of videos and writes according to outputInfo; the sources
     * come from the lists, not from a single path.
     */
    override fun simpleAddBGM(
        videoInfoList: List<SimpleVideoInfo>,
        bgmInfoList: List<SimpleBGMInfo>,
        outputInfo: SimpleOutputInfo,
        simpleProcessCallback: SimpleProcessCallback
    ): String {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf(
            "java.util.List",
            "java.util.List",
            "com.bytedance.ttgame.module.screenrecord.api.SimpleOutputInfo",
            "com.bytedance.ttgame.module.screenrecord.api.SimpleProcessCallback"
        )
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "simpleAddBGM", _aopArgs, "java.lang.String")
        // Empty source path, as in lightProcess, because the inputs are the video and BGM lists.
        val simpleProcessTask = initTask("")

        // Distinct process type for the BGM job; 999 and 997 are used by the light-process and
        // sticker jobs.
        simpleProcessTask.mProcessType = 998

        simpleProcessTask.addBGM(videoInfoList, bgmInfoList, outputInfo, simpleProcessCallback)
        val _aopResult = simpleProcessTask.mTaskId

        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf(
            "java.util.List",
            "java.util.List",
            "com.bytedance.ttgame.module.screenrecord.api.SimpleOutputInfo",
            "com.bytedance.ttgame.module.screenrecord.api.SimpleProcessCallback"
        )
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "simpleAddBGM", _aopArgs_1, "java.lang.String")
        return _aopResult
    }

    /**
     * Convenience overload that forwards with a canvas width of 0.
     */
    override fun simpleAddSticker(
        videoPath: String,
        stickerInfo: List<ISimpleStickerInfo>,
        sampleAddStickerCallback: SampleAddStickerCallback
    ): String {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleAddStickerCallback")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "simpleAddSticker", _aopArgs, "java.lang.String")
        // Forwards to the four-argument overload, which reports its own enter and exit inside this
        // call.
        val _aopResult = simpleAddSticker(videoPath, stickerInfo, sampleAddStickerCallback, 0)
        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf("java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleAddStickerCallback")
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "simpleAddSticker", _aopArgs_1, "java.lang.String")
        return _aopResult
    }

    /**
     * Overlays stickers on one video; canvasWidth is handed unchanged to addSticker.
     */
    override fun simpleAddSticker(
        videoPath: String,
        stickerInfo: List<ISimpleStickerInfo>,
        sampleAddStickerCallback: SampleAddStickerCallback,
        canvasWidth: Int
    ): String {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleAddStickerCallback", "int")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "simpleAddSticker", _aopArgs, "java.lang.String")
        // No separate audio track and no time window: audioPath keeps its null default and both
        // times are 0.
        val simpleProcessTask = initTask(
            videoPath,
            startTime = 0,
            endTime = 0
        )
        // Distinct process type for sticker jobs, separate from 999 and 998.
        simpleProcessTask.mProcessType = 997
        simpleProcessTask.addSticker(stickerInfo, canvasWidth, sampleAddStickerCallback)
        val _aopResult = simpleProcessTask.mTaskId
        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf("java.lang.String", "java.util.List", "com.bytedance.ttgame.module.screenrecord.api.SampleAddStickerCallback", "int")
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "simpleAddSticker", _aopArgs_1, "java.lang.String")
        return _aopResult
    }

    /**
     * Builds a PreviewInfo from lightProcessInfo and exchanges it for a token through
     * ReplayPreviewBridge; any failure along the way returns an empty string instead of throwing,
     * and no task is created or registered.
     */
    override fun generatePreviewToken(lightProcessInfo: LightProcessInfo): String {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("com.bytedance.ttgame.module.screenrecord.api.LightProcessInfo")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "generatePreviewToken", _aopArgs, "java.lang.String")
        // Bridge setup happens only after init has stored a context; before that the token is
        // generated without it.
        mAppContext?.let { ReplayPreviewBridge.initJNI(it) }

        val previewInfo = PreviewInfo()
        val outputInfo = lightProcessInfo.outputInfo
        // Missing output size is filled in from one of the input videos, chosen by
        // outputSizeIndex. Example: width 0, outputSizeIndex 1 and two videos, so the second
        // video's width and height are copied into outputInfo.
        if (outputInfo.width <= 0 || outputInfo.height <= 0) {
            val index = outputInfo.outputSizeIndex
            // An index outside the video list leaves the size unset, which leads to the
            // empty-string return below.
            if (index >= 0 && index < lightProcessInfo.videoInfoList.size) {
                val videoInfo = lightProcessInfo.videoInfoList[index]
                // A null file path becomes an empty string before the lookup, so getVideoInfo
                // receives a non-null path.
                val videoPath: String = videoInfo.filePath ?: ""
                // If getVideoInfo returns null the size stays unset and the next check rejects the
                // request.
                MediaEditorWorker.getVideoInfo(videoPath)?.let {
                    lightProcessInfo.outputInfo.width = it.width
                    lightProcessInfo.outputInfo.height = it.height
                }
            }
        }

        // Rechecks the dimensions after the fill-in attempt; an unusable output size yields an
        // empty token.
        if (outputInfo.width <= 0 || outputInfo.height <= 0) {
            val _aopResult = ""
            val _aopMonitor_1 = moduleApiMonitor
            val _aopArgs_1 = arrayOf("com.bytedance.ttgame.module.screenrecord.api.LightProcessInfo")
            _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "generatePreviewToken", _aopArgs_1, "java.lang.String")
            return _aopResult
        }

        // Conversion errors from the video list are caught, printed and turned into an empty
        // token, with the exit still reported to the monitor.
        previewInfo.videoList = try {
            MediaEditorWorker.transformVideo(lightProcessInfo.videoInfoList)
        } catch (it: Throwable) {
            it.printStackTrace()
            val _aopResult_2 = ""
            val _aopMonitor_2 = moduleApiMonitor
            val _aopArgs_2 = arrayOf("com.bytedance.ttgame.module.screenrecord.api.LightProcessInfo")
            _aopMonitor_2.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "generatePreviewToken", _aopArgs_2, "java.lang.String")
            return _aopResult_2
        }
        // BGM conversion receives the video count alongside the BGM list; it fails the same way as
        // the video conversion.
        previewInfo.audioList = try {
            MediaEditorWorker.transformBGM(
                lightProcessInfo.videoInfoList.size,
                lightProcessInfo.bgmInfoList
            )
        } catch (it: Throwable) {
            it.printStackTrace()
            val _aopResult_4 = ""
            val _aopMonitor_4 = moduleApiMonitor
            val _aopArgs_4 = arrayOf("com.bytedance.ttgame.module.screenrecord.api.LightProcessInfo")
            _aopMonitor_4.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "generatePreviewToken", _aopArgs_4, "java.lang.String")
            return _aopResult_4
        }
        // Sticker list and output settings are converted without a try block, so exceptions from
        // these two calls propagate to the caller.
        previewInfo.stickerList =
            MediaEditorWorker.transformSticker(lightProcessInfo.stickerInfoList)
        previewInfo.setting = MediaEditorWorker.transformOutputInfo(lightProcessInfo.outputInfo)
        // Both debug flags follow the global debug switch at the moment the token is generated, so
        // setDebug affects later previews.
        previewInfo.isDebug = ReplayManager.debug
        previewInfo.isFrameDebug = ReplayManager.debug
        // Class names are passed as strings, so the side that consumes the token must be able to
        // load these classes by name.
        previewInfo.soLoaderClassPath = ReplayManager.soLoaderName
        previewInfo.subProcessInitCallbackClassPath =
            ReplaySubProcessInitCallback::class.java.name

        val _aopResult_3 = ReplayPreviewBridge.generateToken(previewInfo)
        val _aopMonitor_3 = moduleApiMonitor
        val _aopArgs_3 = arrayOf("com.bytedance.ttgame.module.screenrecord.api.LightProcessInfo")
        _aopMonitor_3.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "generatePreviewToken", _aopArgs_3, "java.lang.String")
        return _aopResult_3
    }

    /**
     * Pure delegation to MediaEditorWorker, wrapped in monitor reporting; no context or task is
     * involved.
     */
    override fun assetInfoForType(type: SimpleAssetType, filePath: String): SimpleAssetInfo {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("com.bytedance.ttgame.module.screenrecord.api.SimpleAssetType", "java.lang.String")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "assetInfoForType", _aopArgs, "com.bytedance.ttgame.module.screenrecord.api.SimpleAssetInfo")
        val _aopResult = MediaEditorWorker.assetInfoForType(type, filePath)
        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf("com.bytedance.ttgame.module.screenrecord.api.SimpleAssetType", "java.lang.String")
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "assetInfoForType", _aopArgs_1, "com.bytedance.ttgame.module.screenrecord.api.SimpleAssetInfo")
        return _aopResult
    }

    /**
     * Creates and registers a task; the callers above start the actual work on it. Requires init
     * to have run, because every context use below is dereferenced with !!.
     */
    private fun initTask(
        orgMp4Path: String,
        audioPath: String? = null,
        startTime: Long = 0,
        endTime: Long = 0
    ): SimpleProcessTask {
        // Storage directories are created on first use only; StorageManager must be initialized
        // first because its rootDir feeds the next step.
        if (StorageManager.rootDir == null) {
            StorageManager.initDirs(mAppContext!!)
        }
        // The processor's directories are based on the StorageManager root, which the previous
        // step guarantees is set.
        if(SimplePostRecordProcessor.rootDir == null) {
            SimplePostRecordProcessor.initDirs(mAppContext!!, StorageManager.rootDir!!)
        }
        // Runs on every task creation, not just the first, so the result directory is available
        // even if it was cleared in between, for example by clearOutputDir.
        SimplePostRecordProcessor.createResultDir(mAppContext!!)
        // The id is the creation time in milliseconds, moved forward past the previous id when
        // two tasks are created in the same millisecond, so every task gets its own entry.
        val mTaskId = nextTaskId()
        // Every task uses high quality, simple cut mode and the UNITY audio engine; only the audio
        // path and the two times vary by caller. Note that endTime is placed before startTime in
        // this argument list.
        val processTask = SimpleProcessTask(
            Config(
                Quality.HIGH,
                CutMode.SIMPLE, 0, "", AudioEngineType.UNITY, audioPath,
                endTime, startTime, 0, 0L), mTaskId
        )
        // A fresh ProcessInfo is attached before the task is stored, so callers of the map always
        // find it non-null.
        processTask.mProcessInfo = IProcessTask.ProcessInfo()
        // Registration under the id is what lets pause, resume and delete find the task later; a
        // repeated id would replace the earlier entry, which nextTaskId prevents.
        SimpleProcessTask.mProcessTaskMap[mTaskId] = processTask
        processTask.mProcessInfo?.let {
            it.orgMp4Path = orgMp4Path
            it.mAppContext = mAppContext
        }
        return processTask
    }

    /**
     * Stores the context needed by initTask and configures the media editor once: debug mode,
     * native library loading and event forwarding. Call it before any job entry point.
     */
    override fun init(appContext: Context) {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("android.content.Context")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "init", _aopArgs, "void")

        // Kept as given, while the editor config below receives the application context.
        mAppContext = appContext
        // The debug flag is read once here; a later setDebug changes ReplayManager.debug but does
        // not call this again.
        GMediaEditorConfig.init(
            appContext.applicationContext,
            ReplayManager.debug
        )

        // Library loader: prefers the loader configured on ReplayManager and falls back to
        // System.loadLibrary, reporting success as a Boolean.
        GMediaEditorConfig.libLoader = (object : LibLoader {
            override fun loadLibrary(libName: String): Boolean {
                // The cast happens outside the try, before any loading is attempted.
                val libLoader = ReplayManager.libraryLoader as LibLoader?
                return try {
                    if (libLoader != null) {
                        libLoader.loadLibrary(libName)
                    } else {
                        // System.loadLibrary returns nothing and throws on failure, so reaching
                        // the next line means the load succeeded.
                        System.loadLibrary(libName)
                        true
                    }
                } catch (it: Throwable) {
                    it.printStackTrace()
                    false
                }
            }
        })

        // Forwards editor tracking events unchanged to the monitor configured on ReplayManager.
        GMediaEditorConfig.eventTrackerListener = (object : EventTrackerListener {
            override fun onEvent(
                eventName: String?,
                category: JSONObject?,
                metric: JSONObject?,
                extra: JSONObject?
            ) {
                // Events are silently dropped while no monitor is set.
                ReplayManager.sMonitor?.apply {
                    monitorEvent(eventName, category, metric, extra)
                }
            }
        })

        Timber.tag("screenrecord-debug").d("SimpleProcessService init:$appContext")

        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf("android.content.Context")
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "init", _aopArgs_1, "void")
    }

    /**
     * Same setup as init, including its monitor reporting, for callers that use this entry point
     * instead.
     */
    override fun indieInit(context: Context) {
        init(context)
    }

    /**
     * Only changes the global debug switch read later, for example by generatePreviewToken; it
     * does not reconfigure the already initialized media editor.
     */
    override fun setDebug(open: Boolean) {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("boolean")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "setDebug", _aopArgs, "void")

        ReplayManager.debug = open

        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf("boolean")
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "setDebug", _aopArgs_1, "void")
    }

    /**
     * Uses the supplied context rather than the stored one, so it does not depend on init having
     * stored a context.
     */
    override fun clearOutputDir(
        context: Context,
        type: SimpleOutputDirType
    ) {
        val _aopMonitor = moduleApiMonitor
        val _aopArgs = arrayOf("android.content.Context", "com.bytedance.ttgame.module.screenrecord.api.SimpleOutputDirType")
        _aopMonitor.onApiEnter("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "clearOutputDir", _aopArgs, "void")

        // Only the video result directory is cleared; every other directory type is accepted and
        // ignored.
        when(type) {
            SimpleOutputDirType.VIDEO_RESULT -> {
                // Clearing the result directory is safe for later jobs because initTask recreates
                // it on each new task.
                SimplePostRecordProcessor.clearResultDir(context)
            }
            else -> {

            }
        }

        val _aopMonitor_1 = moduleApiMonitor
        val _aopArgs_1 = arrayOf("android.content.Context", "com.bytedance.ttgame.module.screenrecord.api.SimpleOutputDirType")
        _aopMonitor_1.onApiExit("screenrecord:impl:simple", "com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService", "com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService", "clearOutputDir", _aopArgs_1, "void")
    }
}
