/*
 * Runs simple post-processing jobs on a recorded video: cutting it into time ranges, optionally
 * joined into one file, or a light pass that adds background music and stickers. Each public entry
 * point stores a result adapter and an OnExecutable that calls SimplePostRecordProcessor.
 * startProcess then wraps the adapter so results reach the caller on the main thread, and queues a
 * Runnable in a process-wide queue that lets one job run at a time. When the Runnable runs, it
 * checks the source, builds cut lists in onProcess and subscribes an Observer to the processor.
 * Every ending path (success, failure, interruption, pause or delete) must call
 * executeNextHighlightTask, or the queue stalls.
 */
package com.bytedance.ttgame.module.screenrecord.process.simple

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.screenrecord.CutInfo
import com.bytedance.ttgame.module.screenrecord.GPM
import com.bytedance.ttgame.module.screenrecord.IProcessTask
import com.bytedance.ttgame.module.screenrecord.IProgressableInner
import com.bytedance.ttgame.module.screenrecord.ProcessTracker
import com.bytedance.ttgame.module.screenrecord.TaskProcessException
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.WrapperCallback
import com.bytedance.ttgame.module.screenrecord.WrapperGSDKError
import com.bytedance.ttgame.module.screenrecord.api.SampleStickerResult
import com.bytedance.ttgame.module.screenrecord.api.Config
import com.bytedance.ttgame.module.screenrecord.api.ISimpleStickerInfo
import com.bytedance.ttgame.module.screenrecord.api.LightProcessInfo
import com.bytedance.ttgame.module.screenrecord.api.PostProcessResult
import com.bytedance.ttgame.module.screenrecord.api.ReplayRangeInfo
import com.bytedance.ttgame.module.screenrecord.api.SampleAddStickerCallback
import com.bytedance.ttgame.module.screenrecord.api.SampleClipResult
import com.bytedance.ttgame.module.screenrecord.api.SampleClipResultCallback
import com.bytedance.ttgame.module.screenrecord.api.SampleCutResult
import com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback
import com.bytedance.ttgame.module.screenrecord.api.SampleStickerInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleBGMInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleOutputInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleProcessCallback
import com.bytedance.ttgame.module.screenrecord.api.SimpleProcessResult
import com.bytedance.ttgame.module.screenrecord.api.SimpleTextInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleVideoInfo
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

import timber.log.Timber

/**
 * The primary constructor only sets the task id. The secondary constructor fills config and
 * roundId, which onProcess, error logging and debugProcessMonitor read later.
 */
class SimpleProcessTask(mTaskId: String) : IProcessTask {

    override var mTaskId: String = mTaskId
    /**
     * Read and written from queued Runnables, Observer callbacks, the wrapper callback and
     * deleteProcess, so each status check needs the latest value.
     */
    @Volatile
    override var mTaskStatus: IProcessTask.TaskStatus = IProcessTask.TaskStatus.IDLE
    override var mProcessInfo: IProcessTask.ProcessInfo? = null

    // 处理任务的句柄
    private var mSimpleRecordProcessor: SimplePostRecordProcessor? = null
    /**
     * Replaced by each startProcess. It updates mTaskStatus and posts results and progress to the
     * caller on the main thread. While it is still null, results and progress are dropped.
     */
    protected var mWrapperCallback: WrapperCallback? = null
    var mMainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set once lightProcess is used; deleteProcess then also asks the processor to cancel sticker
     * work.
     */
    private var isLightProcess = false

    private var mRanges: List<ReplayRangeInfo>? = null
    private lateinit var config: Config
    private var mInnerSampleCallback: InnerSampleCallback? = null
    private var mLightProcessInfo: LightProcessInfo? = null
    private var mPostProcessResult: PostProcessResult? = null     // 处理任务的结果
    /**
     * Holds the last successful result. onWrapperCallbackResult dereferences it on every success
     * report, so it must be set before a success is reported.
     */
    internal var mInnerSampleResult: InnerSampleResult? = null
    /**
     * Compared with 4 in onTotalEndSuccess; any other value selects the detailed per-media
     * statistics.
     */
    override var mProcessType: Int = 4
    override var mProcessTracker: ProcessTracker = ProcessTracker(this)

    override var mRetryTimes = 0  // 重试次数
    override var mPauseTimes = 0  // 暂停继续次数
    /**
     * 1 when a run resumes or retries an earlier one, 0 otherwise. It is passed to totalStart and
     * also suppresses the begin quality event in onProcess.
     */
    override var mGpmBeginEventStatus = 0

    /**
     * Set by the latest entry point; onProcess invokes it only after the cut lists for this run
     * are built.
     */
    private var mExecutable: OnExecutable? = null
    internal lateinit var roundId: String
    override var mReplayTraceId: String = ""
    private var mNeedConcat = true // 是否需要合并一个

    /**
     * Rebuilt by onProcess from the requested ranges. The executable reads these fields when it
     * runs, so it sees the lists of the current run.
     */
    private var mVideoCutInfoList: MutableList<CutInfo> = ArrayList()
    private var mAudioCutPathList: MutableList<CutInfo> = ArrayList()

    override var mTaskHighlightStatus: IProcessTask.TaskHighlightProcessStatus = IProcessTask.TaskHighlightProcessStatus.IDLE

    /**
     * roundId is passed to the primary constructor, so it also becomes the task id. The trace id
     * is built from server, role, app and device ids.
     */
    constructor(config: Config, roundId: String) : this(roundId) {
        this.config = config
        this.roundId = roundId
        mReplayTraceId = Util.getTraceId(
            config.serverId,
            config.roleId,
            ReplayManager.appId,
            ReplayManager.deviceId
        )
    }

    companion object {

        // 处理任务管理，任务 id -> Task
        val mProcessTaskMap = ConcurrentHashMap<String, IProcessTask>()
        // 用队列来保存待执行的处理任务
        private val mProcessRunnableQueue = ConcurrentLinkedQueue<Runnable>()

        /**
         * True while a job owns the single run slot. It is only taken through compareAndSet, so
         * two callers cannot both start a job.
         */
        var mHasRunningTask = AtomicBoolean(false)

        /**
         * Polls the next job and runs it on the calling thread. On an empty queue the slot is
         * freed and the queue is checked again. A job added between the poll and the reset saw the
         * slot still taken and only enqueued itself, so the second compareAndSet starts it instead
         * of leaving it stranded.
         */
        fun executeNextHighlightTask() {
            val runnable = mProcessRunnableQueue.poll()
            if (runnable == null) {
                mHasRunningTask.set(false)
                if (mProcessRunnableQueue.peek() != null && mHasRunningTask.compareAndSet(false, true)) {
                    executeNextHighlightTask()
                }
            } else {
                runnable.run()
            }
        }

        /**
         * Used on success so that the final quality event is sent only when no other job is
         * waiting.
         */
        fun hasNextHighlightTask(): Boolean {
            return mProcessRunnableQueue.peek() != null
        }

        /**
         * A null id returns null without a lookup, since ConcurrentHashMap does not accept null
         * keys.
         */
        fun obtainBaseProcessTask(taskId: String?): IProcessTask? {
            return if (taskId == null) {
                null
            } else {
                mProcessTaskMap[taskId]
            }
        }

        /**
         * Runs r at once on the caller's thread when it wins the slot; otherwise r is enqueued.
         * The second compareAndSet covers a running job that finished between the first check and
         * the add, which would otherwise leave r queued with nobody to start it.
         */
        fun putHighlightTaskInQueue(r: Runnable) {
            if (mHasRunningTask.compareAndSet(false, true)) {
                r.run()
            } else {
                mProcessRunnableQueue.add(r)
                if (mHasRunningTask.compareAndSet(false, true)) {
                    executeNextHighlightTask()
                }
            }
        }

        /**
         * Only drops the registry entry. A queued Runnable of the task stays in the queue and
         * stops itself in checkPreProcess, because the status is no longer CLICK_PROCESS.
         */
        fun removeHighlightTaskInMap(taskId: String) {
            mProcessTaskMap.remove(taskId)
        }
    }


    /**
     * Internal result shared by all entry points; each converter picks the fields its public
     * result type needs. The defaults describe a success with code 0, no clips and an empty path.
     */
    class InnerSampleResult(
        val gsdkError: GSDKError = GSDKError(0, "success"),
        var clipList: List<String>? = ArrayList(),
        var resultPath: String = ""
    ) {
        fun toLightProcessResult(): SimpleProcessResult {
            return SimpleProcessResult(gsdkError, resultPath)
        }

        fun toSampleClipResult(): SampleClipResult {
            // A null clip list becomes an empty list; otherwise the caller gets a mutable copy.
            return SampleClipResult(gsdkError, clipList?.toMutableList() ?: ArrayList())
        }

        fun toSampleCutResult(): SampleCutResult {
            return SampleCutResult(gsdkError, resultPath)
        }
    }


    interface InnerSampleCallback {
        fun onProgress(progress: Float)
        fun onResult(result: InnerSampleResult)
    }

    /**
     * Supplied by each entry point. It must end in one onNext or onError on the subscriber,
     * because that is where the queue advances.
     */
    interface OnExecutable {
        fun execute(subscriber: Observer<InnerSampleResult>, progressCallback: IProgressableInner)
    }

    /**
     * Runs inside the queued job once the source end time is known. It checks each range against
     * the recording end, builds matching video and audio cut entries, then hands an Observer to
     * mExecutable. The Observer reports the result, frees the queue slot and disposes its
     * subscription.
     */
    @SuppressLint("NewApi")
    internal fun onProcess(
        debugLogTag: String,
        rangeList: List<ReplayRangeInfo>,
        stMills: Long
    ) {
        // Built only when mProcessInfo exists; app context and source path must then be non-null,
        // or the !! throws.
        if (mSimpleRecordProcessor == null) {
            mProcessInfo?.let { processInfo ->
                mSimpleRecordProcessor = SimplePostRecordProcessor(
                    processInfo.mAppContext!!,
                    config,
                    processInfo.orgMp4Path!!,
                    processInfo.firstTsUs,
                    processInfo.lastTsUs, this
                )
            }
        }
        // Recording end in seconds: lastTsUs divided by one million, so 30_000_000 microseconds
        // gives 30.0. Without process info the value is 0, so any range ending after 0 is
        // rejected.
        val endS = (
            mProcessInfo?.let { it.lastTsUs }
                ?: (0L - (mProcessInfo?.let { it.firstTsUs } ?: 0L))
            ) / 1000_000f
        // One timestamp shared by all temporary file names of this run.
        val currentTimeMillis = System.currentTimeMillis()

        // Cleared so that a rerun or retry does not keep cut entries from an earlier call.
        mVideoCutInfoList.clear()
        mAudioCutPathList.clear()
        var needBreak = false
        // A range that ends after the recording, starts after it, or starts after its own end
        // marks the whole request invalid. With endS 30, a range 25..31 fails. The loop still
        // visits every range, but nothing is processed once one range fails.
        rangeList.forEachIndexed { index, it ->
            if (it.endTime > endS || it.startTime > endS || it.startTime > it.endTime) {
                needBreak = true
            } else {
                // A missing source path counts as mp4 and a missing audio path counts as aac.
                // Audio is re-encoded unless both match, so an mp4 source with a wav audio path
                // sets needEncoderAudio to true.
                val isMp4 = mProcessInfo?.orgMp4Path?.endsWith(
                    "mp4",
                    true
                ) ?: true
                val isAac = config.audioPath?.endsWith("aac", true) ?: true
                mSimpleRecordProcessor?.dataHolder?.needEncoderAudio = !(isMp4 && isAac)
                // Negative starts are clamped to 0. The index is added to the millisecond
                // timestamp as a number, so index 2 with timestamp 5000 gives
                // s_cut_video_5002.mp4. resultDir must be set, or the !! throws.
                val videoInfo = CutInfo(
                    if (it.startTime < 0) 0F else it.startTime,
                    it.endTime,
                    File(
                        SimplePostRecordProcessor.Companion.resultDir!!,
                        "s_cut_video_${index + currentTimeMillis}.mp4"
                    ).absolutePath,
                    uniqueName = "sample_cut_${index}"
                )
                // The audio cut covers the same span and has the same unique name as the video
                // cut, written as wav.
                val audioInfo = CutInfo(
                    if (it.startTime < 0) 0F else it.startTime,
                    it.endTime,
                    File(
                        SimplePostRecordProcessor.Companion.resultDir!!,
                        "s_cut_audio_${index + currentTimeMillis}.wav"
                    ).absolutePath,
                    uniqueName = "sample_cut_${index}"
                )
                mVideoCutInfoList.add(videoInfo)
                mAudioCutPathList.add(audioInfo)
            }
        }
        // Invalid ranges end the job at once with reason 71 and error -120007, then free the slot
        // for the next queued job.
        if (needBreak) {
            mProcessTracker.totalEnd(
                2,
                71
            )
            onWrapperCallbackResult(
                WrapperGSDKError(-120007),
                null
            )
            executeNextHighlightTask()
            return
        }
        // The begin quality event is sent only when no collection is already under way and this
        // run is not a resume or retry.
        if (!GPM.processGPMing.get() && mGpmBeginEventStatus != 1) {
            GPM.gpmQualityCollect("gpm_collect_gsdk_replay_process", 0)
        }
        // 开始执行任务
        val subscriber = object : Observer<InnerSampleResult> {
            var disposable: Disposable? = null
            // Interruptions from pause or delete are finished by checkTaskProcessException, which
            // already advances the queue. Any other error is mapped to a reason code and a GSDK
            // error, reported, and then the queue advances.
            override fun onError(e: Throwable) {
                val duration = System.currentTimeMillis() - stMills

                if (checkTaskProcessException(
                        e as Exception,
                        debugLogTag,
                        duration,
                        "roundId: $roundId, duration: ${duration / 1000}"
                    )
                ) {
                    return
                }

                timber.log.Timber.tag("screenrecord-debug").d("simple process error")
                timber.log.Timber.tag("screenrecord-debug").e(e)
                val errorCode = WrapperGSDKError.getPostProcessReasonCode(e)
                val gsdkError = WrapperGSDKError.getPostProcessGSDKError(e)
                mProcessTracker.totalEnd(
                    2,
                    errorCode,
                    gsdkError = gsdkError
                )
                onWrapperCallbackResult(gsdkError, null)
                executeNextHighlightTask()
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            // On success the result is stored before onWrapperCallbackResult, which dereferences
            // mInnerSampleResult on success. failType is 0 on success and 1 otherwise, and feeds
            // both monitors.
            override fun onNext(result: InnerSampleResult) {
                val duration = System.currentTimeMillis() - stMills
                val failType = if (result.gsdkError.isSuccess) {
                    mInnerSampleResult = result
                    // The final quality event is sent only when this is the last queued job.
                    if (!hasNextHighlightTask()) {
                        GPM.gpmQualityCollect("gpm_collect_gsdk_replay_process", 2)
                    }
                    onTotalEndSuccess(duration, result)
                    0
                } else {
                    mProcessTracker.totalEnd(
                        2,
                        -1,
                        gsdkError = result.gsdkError
                    )
                    1

                }
                Util.debugMonitor(
                    debugLogTag,
                    failType,
                    extra = "duration: ${duration / 1000}"
                )
                Util.monitor(
                    "gsdk_replay_sample_process_duration",
                    failType,
                    mapOf("duration" to duration / 1000)
                )
                timber.log.Timber.tag("screenrecord-debug").d("sample process videos: $result")
                onWrapperCallbackResult(result.gsdkError, null)
                // 处理任务完成，取队列中下一个处理
                executeNextHighlightTask()
                // Disposed once the single result is handled.
                disposable?.let {
                    if (!it.isDisposed) {
                        it.dispose()
                    }
                }
            }

            override fun onComplete() {

            }
        }

        // Processor progress goes through updateProgress to the wrapper, which posts it to the
        // main thread.
        mExecutable?.execute(subscriber, object : IProgressableInner {
            override fun onProgress(percent: Float) {
                updateProgress(percent)
            }
        })
    }

    /**
     * Records final statistics for a successful run. Cut count and total cut length come from the
     * processor's data holder: cuts of 1.5 to 4.0 s and 10 to 12 s give 2 fragments and 2500 +
     * 2000 = 4500 ms. The output length is read from the result file when a path exists; otherwise
     * the cut total is used.
     */
    internal fun onTotalEndSuccess(duration: Long, result: InnerSampleResult) {
        var cutCount: Int? = null
        var cutDuration: Long? = null
        mSimpleRecordProcessor?.dataHolder?.let { dataHolder ->
            val videoCutInfoList = dataHolder.videoCutInfoList
            videoCutInfoList?.let {
                cutCount = it.size
                var totalDuration = 0L
                it.forEach { cutInfo ->
                    totalDuration += ((cutInfo.ed - cutInfo.st) * 1000).toLong()
                }
                cutDuration = totalDuration
            }
        }
        val outputVideoDuration = if (result.resultPath.isNotEmpty()) {
            Util.getLocalVideoDuration(result.resultPath)
        } else cutDuration

        // Any type other than 4 computes per-media statistics from the stored light-process input.
        // Without that input, only the base figures are sent.
        if (mProcessType != 4) {
            val lightProcessResult = mLightProcessInfo

            if (lightProcessResult == null) {
                mProcessTracker.totalEnd(
                    2,
                    durationMs = duration,
                    resultDurationMs = outputVideoDuration,
                    fragmentNum = cutCount,
                    fragmentDurationMs = cutDuration
                )
                return
            }

            // Wraps each input video so that its play start and duration can be filled in.
            val processVideoList =
                lightProcessResult.videoInfoList.map {
                    InnerSimpleVideoInfo(it)
                }
            // 第一步，计算每个视频的起始时间和时长
            val videoCount = processVideoList.size
            var videoDuration = 0L
            // Caches durations by path, so a file that is used more than once is read only once;
            // lastOrNull finds the latest entry for the path.
            val pathDurationCache = mutableListOf<Pair<String?, Long>>()
            // Each video starts where the earlier ones end. Files of 10 s and 5 s followed by the
            // first file again give start times 0, 10 and 15 s and a total of 25000 ms; the third
            // duration comes from the cache.
            processVideoList.forEach { videoInfo ->
                // 设置起始时间
                videoInfo.playTimeS = videoDuration / 1_000.0

                val duration =
                    pathDurationCache.run {
                        lastOrNull { it.first == videoInfo.filePath } ?: null
                    }?.second
                        ?: Util.getLocalVideoDuration(videoInfo.filePath).also {
                            pathDurationCache.add(videoInfo.filePath to it)
                        }
                videoInfo.durationS = duration / 1_000.0
                videoDuration += duration
            }

            // 所有视频处理后的总时长如下
            val videoTotalDuration = Pair(videoCount, videoDuration)

            // 第二步，计算背景音乐的数量和总时长，有音量的视频原声也计入
            var bgmCount = lightProcessResult.bgmInfoList.size
            var bgmDuration = 0L
            // Videos with volume above 0 keep their own sound, so each one adds one audio track
            // with its full length.
            processVideoList.forEach { videoInfo ->
                if (videoInfo.volume > 0) {
                    val duration =
                        pathDurationCache.run {
                            lastOrNull { it.first == videoInfo.filePath } ?: null
                        }?.second
                            ?: Util.getLocalVideoDuration(videoInfo.filePath).also {
                                pathDurationCache.add(videoInfo.filePath to it)
                            }
                    bgmCount++
                    bgmDuration += duration
                }
            }

            // 背景音乐的时长是自己的时长和指定范围的较小值，循环播放时取指定范围
            lightProcessResult.bgmInfoList.forEach { bgmInfo ->
                val videoInfo = MediaEditorWorker.getVideoInfo(bgmInfo.filePath ?: "")
                // Music whose length cannot be read, or is not positive, adds nothing. The range
                // runs from the start of the startVideoIndex video to the end of the endVideoIndex
                // video, and both indexes must lie inside the video list or the lookup throws.
                // With videos at 0 to 10 s and 10 to 15 s, a range from 0 to 1 spans 15 s. An 8 s
                // track that does not loop counts 8000 ms; a looping one counts 15000 ms.
                if (videoInfo != null && videoInfo.duration > 0) {
                    // The length is divided by 1000 so it can be compared with the range in
                    // seconds.
                    val selfDuration = videoInfo.duration / 1_000f
                    bgmCount++
                    // 计算背景音乐指定的时间范围
                    val inSt = processVideoList[bgmInfo.startVideoIndex]
                    val inEd = processVideoList[bgmInfo.endVideoIndex]
                    val inDuration = (inEd.playTimeS + inEd.durationS) - inSt.playTimeS
                    bgmDuration += if (bgmInfo.isLoop || inDuration < selfDuration) {
                        (inDuration * 1000).toLong() // 时间范围小于背景音乐的持续，返回范围的音乐
                    } else {
                        (selfDuration * 1000).toLong() // 背景音乐小于范围，返回自己的持续时长
                    }
                }
            }

            val bgmTotalDuration = Pair(bgmCount, bgmDuration)

            // 第三步 计算贴纸数量和时长，不受视频时长或者裁剪时间限制。
            val stickerCount =
                lightProcessResult.stickerInfoList.filterIsInstance<SampleStickerInfo>().size
            var stickerDuration = 0L
            // Negative start times are reset to 0 on the caller's own sticker objects. Only
            // stickers without a positive duration are counted, each lasting to the video end:
            // with a 15000 ms total, a start of 3.5 s adds 11500 ms.
            lightProcessResult.stickerInfoList.filterIsInstance<SampleStickerInfo>()
                .forEach {
                    if (it.startTime < 0) it.startTime = 0f
                    // 只计入未指定时长的贴纸，持续到视频结束
                    if (it.duration <= 0) {
                        stickerDuration += videoDuration - (it.startTime * 1000).toLong()
                    }
                }


            val stickerTotalDuration = Pair(stickerCount, stickerDuration)

            // 第四步，计算文字数量和时长，不受视频时长或者裁剪时间限制
            val textCount =
                lightProcessResult.stickerInfoList.filterIsInstance<SimpleTextInfo>().size
            var textDuration = 0L
            // Text follows the same rule as stickers: a text starting at 2 s with no duration, in
            // a 15000 ms video, adds 13000 ms.
            lightProcessResult.stickerInfoList.filterIsInstance<SimpleTextInfo>().forEach {
                if (it.startTime < 0) it.startTime = 0f
                // 只计入未指定时长的文字，持续到视频结束
                if (it.duration <= 0) {
                    textDuration += videoDuration - (it.startTime * 1000).toLong()
                }
            }

            val textTotalDuration = Pair(textCount, textDuration)

            // Reports success with code 0 and the four count-and-duration pairs; durationMs is
            // left null on this branch.
            mProcessTracker.totalEnd(
                2,
                0,
                durationMs = null,
                resultDurationMs = outputVideoDuration,
                fragmentNum = cutCount,
                fragmentDurationMs = cutDuration,
                videoPair = videoTotalDuration,
                audioPair = bgmTotalDuration,
                imagePair = stickerTotalDuration,
                textPair = textTotalDuration
            )
        } else {
            // Cutting jobs report the elapsed time together with the fragment figures.
            mProcessTracker.totalEnd(
                2,
                durationMs = duration,
                resultDurationMs = outputVideoDuration,
                fragmentNum = cutCount,
                fragmentDurationMs = cutDuration
            )
        }
    }

    /**
     * Common start for all entry points. It installs the wrapper callback, rejects duplicate or
     * finished work, picks the debug event name from the previous status, marks the task
     * CLICK_PROCESS and queues the job. When delayable is false, as lightProcess passes it, the
     * source file checks are skipped and the job goes straight to onProcess.
     */
    private fun startProcess(
        rangeList: List<ReplayRangeInfo>,
        innerSampleCallback: InnerSampleCallback?,
        delayable: Boolean = true
    ) {
        // Replaced on every start, so results go to the callback of the latest start. Caller
        // callbacks are posted to the main thread.
        mWrapperCallback = object : WrapperCallback {
            override fun onProgress(progress: Float) {
                mMainHandler.post {
                    innerSampleCallback?.onProgress(progress)
                }
            }

            override fun onResult(result: Any, status: IProcessTask.TaskStatus?) {
                val innerResult = result as InnerSampleResult

                if (innerResult.gsdkError.isSuccess.not()) {
                    // The failure quality event is sent for any result that is not a success.
                    GPM.gpmQualityCollect("gpm_collect_gsdk_replay_process", 1)
                }

                // An explicit status wins; otherwise the error code decides, through
                // errorCode2TaskStatus.
                mTaskStatus = status ?: errorCode2TaskStatus(innerResult.gsdkError)

                mMainHandler.post {
                    innerSampleCallback?.onResult(innerResult)
                }
            }
        }
        // A rejection reports through the wrapper just installed, except for a task that is
        // already queued or running, which returns without a report.
        if (!checkPreClickProcess()) {
            return
        }

        // Resumed or retried runs use their own event names and set mGpmBeginEventStatus to 1,
        // which later suppresses the begin quality event.
        val debugEvent = when (mTaskStatus) {
            IProcessTask.TaskStatus.CLICK_PAUSE, IProcessTask.TaskStatus.PAUSE -> {
                mGpmBeginEventStatus = 1
                "resume_sample_process"
            }
            IProcessTask.TaskStatus.ERROR -> {
                mGpmBeginEventStatus = 1
                "retry_sample_process"
            }
            else -> {
                mGpmBeginEventStatus = 0
                "sample_process"
            }
        }

        // Set before queuing, so that a pause or delete made while the job waits is seen by
        // checkPreProcess when the job comes up.
        mTaskStatus = IProcessTask.TaskStatus.CLICK_PROCESS
        putHighlightTaskInQueue(Runnable {
            // A job that was paused or deleted while queued stops here and hands the slot on.
            if (!checkPreProcess(debugEvent)) return@Runnable
            // 开始统计上报
            mProcessTracker.totalStart(mGpmBeginEventStatus, "cp custom cut info: $rangeList")
            val stMills = System.currentTimeMillis()

            mTaskStatus = IProcessTask.TaskStatus.PROCESS
            timber.log.Timber.tag("screenrecord-debug").d("Sample ProcessingJob start, stMills: $stMills")
            if (!delayable) {
                onProcess(debugEvent, rangeList, stMills)
                return@Runnable
            }
            // 需要优先判断mp4文件和metadata的相关信息再处理
            mProcessInfo?.let { processInfo ->
                if (!File(processInfo.orgMp4Path).exists()) {
                    // A missing source file ends the job with reason 32 and error -129999 before
                    // any work starts.
                    Util.debugMonitor(
                        debugEvent,
                        1,
                        reason = "No valid video.",
                        reasonCode = 32
                    )
                    val gsdkError = WrapperGSDKError(
                        -129999,
                        additionalInfo = "No valid video."
                    )
                    mProcessTracker.totalEnd(
                        2,
                        32
                    )
                    onWrapperCallbackResult(gsdkError, null)
                    executeNextHighlightTask()
                } else if (processInfo.firstTsUs == 0L && processInfo.lastTsUs == 0L) {
                    // When both timestamps are 0 the end time is unknown, so the file length is
                    // read on the worker executor and handled on the main thread. lastTsUs becomes
                    // milliseconds times 1000: 30000 ms gives 30_000_000, which onProcess turns
                    // into 30 s.
                    Observable
                        .create<Long> {
                            it.onNext(Util.getLocalVideoDuration(processInfo.orgMp4Path))
                        }
                        .subscribeOn(Schedulers.from(Util.worker))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Long> {
                            var disposable: Disposable? = null
                            override fun onSubscribe(d: Disposable) {
                                disposable = d
                            }

                            override fun onNext(duration: Long) {
                                processInfo.lastTsUs = duration * 1000
                                onProcess(debugEvent, rangeList, stMills)
                                disposable?.let {
                                    if (!it.isDisposed) {
                                        it.dispose()
                                    }
                                }
                            }

                            // A failed duration read ends the job with reason 31 and frees the
                            // slot.
                            override fun onError(t: Throwable) {
                                val gsdkError = WrapperGSDKError(
                                    -129999,
                                    additionalInfo = "解析视频时长有异常。"
                                )
                                mProcessTracker.totalEnd(
                                    2,
                                    31,
                                    gsdkError = gsdkError
                                )
                                onWrapperCallbackResult(gsdkError, null)
                                executeNextHighlightTask()
                            }

                            override fun onComplete() {
                            }
                        })
                } else {
                    // Known timestamps skip the duration read.
                    onProcess(debugEvent, rangeList, stMills)
                }
            }
        })
    }

    /** 轻处理开始，视频提供简单处理，贴纸提供简单封装。*/

    /**
     * 给视频添加背景音乐
     * @param   videoInfoList 待处理视频
     * @param   bgmInfoList 背景音乐
     * @param   outputInfo 输出参数
     * @param   simpleProcessCallback 结果回调[SimpleProcessCallback]
     */
    fun addBGM(
        videoInfoList: List<SimpleVideoInfo>,
        bgmInfoList: List<SimpleBGMInfo>,
        outputInfo: SimpleOutputInfo,
        simpleProcessCallback: SimpleProcessCallback
    ) {
        // Builds new lists from the inputs, so adding or removing entries afterwards does not
        // change the job's lists.
        lightProcess(
            LightProcessInfo().apply {
                this.videoInfoList = ArrayList(videoInfoList)
                this.bgmInfoList = ArrayList(bgmInfoList)
                this.outputInfo = outputInfo
            }, simpleProcessCallback
        )
    }

    /**
     * 给录屏添加贴纸
     * @param   stickerInfoList 贴纸，支持添加文字以及其他贴纸
     * @param   bitrate 码率
     * @param   sampleAddStickerCallback 结果回调[SampleAddStickerCallback]
     */
    fun addSticker(
        stickerInfoList: List<ISimpleStickerInfo>,
        bitrate: Int,
        sampleAddStickerCallback: SampleAddStickerCallback
    ) {
        // Uses the task's own recording as the only input video; its path is passed as is, null
        // when there is no process info. Size index 0 and the given bitrate set the output, and
        // the result is adapted into a SampleStickerResult.
        lightProcess(
            LightProcessInfo().apply {
                this.stickerInfoList.addAll(stickerInfoList)
                this.videoInfoList.add(SimpleVideoInfo(mProcessInfo?.orgMp4Path))
                this.outputInfo.outputSizeIndex = 0
                this.outputInfo.bitrate = bitrate
            },
            object : SimpleProcessCallback {
                override fun onProgress(progress: Float) {
                    sampleAddStickerCallback.onProgress(progress)
                }

                override fun onResult(result: SimpleProcessResult) {
                    sampleAddStickerCallback.onResult(SampleStickerResult(result.gsdkError, result.resultPath))
                }
            }
        )
    }

    /**
     * Runs before queuing. A deleted task gets error -120003, a finished task gets its stored
     * success result again, and a task that is queued or running is ignored. Any other status may
     * start.
     */
    protected fun checkPreClickProcess(): Boolean {
        if (mTaskStatus == IProcessTask.TaskStatus.DELETE) {
            onWrapperCallbackResult(
                WrapperGSDKError(-120003),
                null
            )
            return false
        }
        // 文件已处理完成，直接回掉处理结果
        if (mTaskStatus == IProcessTask.TaskStatus.SUCCESS) {
            onWrapperCallbackResult(WrapperGSDKError.toSuccess(), null)
            return false
        }

        if (mTaskStatus == IProcessTask.TaskStatus.CLICK_PROCESS || mTaskStatus == IProcessTask.TaskStatus.PROCESS)
            return false

        return true
    }

    /**
     * Runs when the queued job comes up. A pending pause becomes PAUSE; a pending delete removes
     * the task from the map and becomes DELETE. In each stop case the slot passes to the next job.
     */
    protected fun checkPreProcess(debugEvent: String): Boolean {
        // 只有仍处于点击处理状态的任务才继续执行，否则处理暂停和删除后执行队列中下一个任务
        if (mTaskStatus != IProcessTask.TaskStatus.CLICK_PROCESS) {
            when (mTaskStatus) {
                IProcessTask.TaskStatus.CLICK_PAUSE -> {
                    mTaskStatus = IProcessTask.TaskStatus.PAUSE
                }
                IProcessTask.TaskStatus.CLICK_DELETE -> {
                    removeHighlightTaskInMap(mTaskId)
                    mTaskStatus = IProcessTask.TaskStatus.DELETE
                }
                else -> {
                }
            }
            executeNextHighlightTask()
            return false
        }
        return true
    }

    /**
     * Returns true when e is a TaskProcessException, which marks interrupted work. The queue moves
     * on first, then a pending pause or delete is completed with tracker end code 3 or 4. Any
     * other exception returns false and is left to the caller's error path.
     */
    protected fun checkTaskProcessException(
        e: Exception,
        debugEvent: String,
        duration: Long,
        errorInfo: String = ""
    ): Boolean {
        if (e is TaskProcessException) {
            timber.log.Timber.tag("screenrecord-debug").d(
                "高光处理主动中断，" +
                    " mProcessTaskAction = $mTaskStatus" +
                    ", TaskHighlightStatus = ${e.taskHighlightProcessStatus}"
            )
            executeNextHighlightTask()
            when (mTaskStatus) {
                IProcessTask.TaskStatus.CLICK_PAUSE -> {
                    mProcessTracker.totalEnd(3)
                    mTaskStatus = IProcessTask.TaskStatus.PAUSE
                }
                IProcessTask.TaskStatus.CLICK_DELETE -> {
                    mProcessTracker.totalEnd(4)
                    removeHighlightTaskInMap(mTaskId)
                    mTaskStatus = IProcessTask.TaskStatus.DELETE
                }
                else -> {
                }
            }
            return true
        }
        return false
    }

    /**
     * Used by the wrapper when no explicit status is given; codes other than 0, -120003 and
     * -120002 all become ERROR.
     */
    protected fun errorCode2TaskStatus(gsdkError: GSDKError): IProcessTask.TaskStatus {

        return when (gsdkError.code) {
            0 -> {
                IProcessTask.TaskStatus.SUCCESS
            }
            -120003 -> {
                IProcessTask.TaskStatus.DELETE
            }
            -120002 -> {
                IProcessTask.TaskStatus.PAUSE
            }
            else -> {
                IProcessTask.TaskStatus.ERROR
            }
        }
    }

    /**
     * 删除处理任务
     */
    override fun deleteProcess() {

        timber.log.Timber.tag("screenrecord-debug").d("deleteProcess(), mTaskStatus = $mTaskStatus!")
        // An idle task is deleted at once. A running one is only marked CLICK_DELETE, and
        // checkPreProcess or checkTaskProcessException finishes the delete later. The caller
        // receives -120003 together with that status, so the wrapper keeps the status instead of
        // deriving it from the code.
        if (!mTaskStatus.isRunning()) {
            removeHighlightTaskInMap(mTaskId)
            mTaskStatus = IProcessTask.TaskStatus.DELETE
        } else {
            mTaskStatus = IProcessTask.TaskStatus.CLICK_DELETE
        }
        onWrapperCallbackResult(
            WrapperGSDKError(-120003),
            mTaskStatus
        )

        // Light jobs also ask the processor to stop sticker work.
        if (isLightProcess) {
            mSimpleRecordProcessor?.cancelAddSticker()
        }
    }

    /**
     * Logs and returns false without changing the status.
     */
    override fun pauseProcess(): Boolean {
        timber.log.Timber.tag("screenrecord-debug").d("pauseProcess(), mTaskStatus = $mTaskStatus!")
        return false
    }

    /**
     * Like pauseProcess, this logs and returns false with no status change.
     */
    override fun resumeProcess(): Boolean {
        timber.log.Timber.tag("screenrecord-debug").d("resumeProcess(), mTaskStatus = $mTaskStatus!")
        return false
    }

    override fun debugProcessMonitor(
        event: String,
        failedType: Int,
        resultCode: Number,
        reasonCode: Int?,
        outputVideoDuration: Long?,
        originVideoCount: Int?,
        videoCount: Int?,
        originVideoDuration: Long?,
        duration: Long,
        extra: String,
        bgmCount: Int?,
        stickerCount: Int?,
        textCount: Int?
    ) {
        // Adds this task's type, pause and retry counts and round id to the figures the caller
        // passes in.
        Util.debugProcessMonitor(
            event,
            failedType,
            mProcessType,
            resultCode,
            mPauseTimes,
            mRetryTimes,
            roundId,
            duration,
            outputVideoDuration,
            originVideoCount,
            videoCount,
            originVideoDuration,
            extra,
            bgmCount,
            stickerCount,
            textCount
        )
    }


    /**
     * 剪辑并合并视频
     * @param   ranges 剪辑时间范围
     * @param   callback 结果回调[SampleCutResultCallback]
     */
    fun clipAndConcatVideo(ranges: List<ReplayRangeInfo>, callback: SampleCutResultCallback?) {
        // Each range is cut and the pieces are joined into one file; the caller receives a single
        // result path.
        mInnerSampleCallback = object : InnerSampleCallback {
            override fun onProgress(progress: Float) {
                callback?.onProgress(progress)
            }

            override fun onResult(result: InnerSampleResult) {
                callback?.onResult(result.toSampleCutResult())
            }
        }
        mRanges = ranges
        // The executable reads this field when it runs, not when it is created.
        mNeedConcat = true
        mExecutable = object : OnExecutable {
            override fun execute(
                subscriber: Observer<InnerSampleResult>,
                progressCallback: IProgressableInner
            ) {
                mSimpleRecordProcessor?.processSimple(mVideoCutInfoList, mAudioCutPathList, mNeedConcat, subscriber, progressCallback)
            }
        }

        startProcess(ranges, mInnerSampleCallback)
    }

    /**
     * 剪辑视频 ，视频数量和[ranges]对应，每个剪辑范围划分一个视频
     * @param   ranges 剪辑时间范围
     * @param   callback 结果回调[SampleClipResultCallback]
     */
    fun clipVideo(ranges: List<ReplayRangeInfo>, callback: SampleClipResultCallback?) {
        // Each range becomes its own file; the caller receives the list of clips.
        mInnerSampleCallback = object : InnerSampleCallback {
            override fun onProgress(progress: Float) {
                callback?.onProgress(progress)
            }

            override fun onResult(result: InnerSampleResult) {
                callback?.onResult(result.toSampleClipResult())
            }
        }
        mRanges = ranges
        mNeedConcat = false
        mExecutable = object : OnExecutable {
            override fun execute(
                subscriber: Observer<InnerSampleResult>,
                progressCallback: IProgressableInner
            ) {
                mSimpleRecordProcessor?.processSimple(mVideoCutInfoList, mAudioCutPathList, mNeedConcat, subscriber, progressCallback)
            }
        }
        startProcess(ranges, mInnerSampleCallback)
    }

    /**
     * Forwards progress to the wrapper, which posts it to the main thread; progress is dropped
     * before the first start.
     */
    fun updateProgress(percent: Float) {
        mWrapperCallback?.onProgress(percent)
    }

    fun lightProcess(
        lightProcessInfo: LightProcessInfo,
        simpleProcessCallback: SimpleProcessCallback
    ) {
        mInnerSampleCallback = object : InnerSampleCallback {
            override fun onProgress(progress: Float) {
                simpleProcessCallback.onProgress(progress)
            }

            override fun onResult(result: InnerSampleResult) {
                simpleProcessCallback.onResult(result.toLightProcessResult())
            }
        }
        // Kept for the per-media statistics in onTotalEndSuccess.
        mLightProcessInfo = lightProcessInfo
        isLightProcess = true

        mExecutable = object : OnExecutable {
            override fun execute(
                subscriber: Observer<InnerSampleResult>,
                progressCallback: IProgressableInner
            ) {
                mSimpleRecordProcessor?.lightProcess(lightProcessInfo, subscriber, progressCallback)
            }
        }

        // No ranges are passed, so onProcess builds empty cut lists, and delayable false skips the
        // source file checks.
        startProcess(ArrayList(), mInnerSampleCallback, false)
    }

    /**
     * A success reports the stored mInnerSampleResult, which must be set by then or the !! throws.
     * A failure builds a fresh result with the error, an empty clip list and an empty path.
     */
    fun onWrapperCallbackResult(gsdkError: GSDKError, status: IProcessTask.TaskStatus? = null) {
        if (gsdkError.isSuccess) {
            mWrapperCallback?.onResult(mInnerSampleResult!!, status)
        } else {
            mWrapperCallback?.onResult(
                InnerSampleResult(
                    gsdkError = gsdkError,
                    clipList = ArrayList(),
                    resultPath = ""
                ), status
            )
        }
    }
}
