/*
 * Turns a recorded mp4 into edited output through a cut step, an optional mux with an injected
 * audio file and an optional concat, and delivers the result to an Observer on the main thread.
 * Each step first asks needProcess whether the task's highlight status has already passed that
 * stage. If it has, the step reuses the output stored in dataHolder by an earlier run on this
 * instance. After each step, updateTaskHighlightStatus moves the status forward and throws when
 * the task has left PROCESS, which ends the chain with onError. The companion's directories must
 * be set up by initDirs or createResultDir before a mux runs, because resultDir is read with !!.
 */
package com.bytedance.ttgame.module.screenrecord.process.simple

import io.reactivex.schedulers.Schedulers
import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment

import androidx.annotation.Keep

import com.bytedance.ttgame.module.screenrecord.CutInfo
import com.bytedance.ttgame.module.screenrecord.IProcessTask
import com.bytedance.ttgame.module.screenrecord.IProcessTask.TaskHighlightProcessStatus
import com.bytedance.ttgame.module.screenrecord.IProcessTask.TaskHighlightProcessStatus.CONCAT
import com.bytedance.ttgame.module.screenrecord.IProcessTask.TaskHighlightProcessStatus.CUT_LIST
import com.bytedance.ttgame.module.screenrecord.IProcessTask.TaskHighlightProcessStatus.MUX_LIST
import com.bytedance.ttgame.module.screenrecord.IProgressableInner
import com.bytedance.ttgame.module.screenrecord.TaskProcessException
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.WrapperGSDKError
import com.bytedance.ttgame.module.screenrecord.api.AudioEngineType
import com.bytedance.ttgame.module.screenrecord.api.Config
import com.bytedance.ttgame.module.screenrecord.api.LightProcessInfo
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.process.FFmpegProxy

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import timber.log.Timber

/**
 * Simple post record processor
 * do cut -> mux -> concat? operation
 *
 * @property app application
 * @property userConfig config
 * @property orgMp4Path origin mp4 path
 * @property firstTsUs first mp4 timestamp
 * @property lastTsUs last mp4 timestamp
 * @property processTask record task
 */
@Keep
class SimplePostRecordProcessor(val app: Context,
        var userConfig: Config,
        var orgMp4Path: String,
        val firstTsUs: Long,
        val lastTsUs: Long,
        val processTask: IProcessTask
) {
 
    /**
     * Fraction from 0 to 1 sent to the progress callback. The cut step adds 0.5, the mux step adds
     * 0.4, and the end of processSimple forces it to 1, so the value carries over between steps
     * and between runs.
     */
    var progress: Float = 0F

    /**
     * Lives as long as this processor, so a rerun of processSimple reads the lists and paths
     * stored by the steps it skips.
     */
    val dataHolder = DataHolder ()

    /**
     * Adds to the running total and caps it at 1, for example 0.5 then 0.4 gives 0.9, and a
     * further 0.5 would be capped to 1.
     */
    private fun appendProgress(inner: IProgressableInner?, increment: Float) {
        progress += increment
        if (progress >= 1F) {
            progress = 1F;
        }
        inner?.onProgress(progress)
    }

    private fun cleanProgress () {
        progress = 0F;
    }

    /**
     * Emits 1 once the cut is done or skipped. The lists stored for later steps are the caller's
     * lists, shifted by the offsets, and not the values emitted by cutVideo.
     */
    private fun createCutListObservable(mediaEditor: FFmpegProxy, videoCutInfoList: List<CutInfo>,
            audioCutInfoList: List<CutInfo>,
            innerSampleProcess: IProgressableInner?): Observable<Int> {
        val observable = if (needProcess(CUT_LIST)) {
            // CutInfo objects are changed in place, so without this flag a rerun with the same
            // lists would shift them twice. For example, a videoOffset of 250 ms becomes 0.25 s
            // and moves a clip from 3.0–5.0 to 3.25–5.25.
            if (!dataHolder.isOffset) {
                val audioOffsetSec = (userConfig.audioOffset.toFloat() / 1000.0f)
                val videoOffsetSec = (userConfig.videoOffset.toFloat() / 1000.0f)

                videoCutInfoList.forEach {
                    it.st += videoOffsetSec
                    it.ed += videoOffsetSec
                }
                audioCutInfoList.forEach {
                    it.st += audioOffsetSec
                    it.ed += audioOffsetSec
                }
                dataHolder.isOffset = true
            }
            // Copies of the lists are passed, and the injected audio is only handed over when the
            // audio engine is not DEFAULT.
            mediaEditor.cutVideo(
                    ReplayManager.debug, orgMp4Path,
                    ArrayList(videoCutInfoList),
                    processTask, "copy",
                    if (userConfig.audioEngineType != AudioEngineType.DEFAULT) dataHolder.injectedAudio else null, ArrayList(audioCutInfoList), true)
        } else {
            // Skipped step: relies on an earlier run having stored the list, because the !! throws
            // if it is still null.
            Observable.just(dataHolder.videoCutInfoList!!)
        }

        // Progress is only added when the cut actually ran. The status update can throw, and Rx
        // then routes that to the subscriber's onError.
        return observable.map {
            dataHolder.videoCutInfoList = videoCutInfoList
            if (userConfig.audioEngineType != AudioEngineType.DEFAULT) {
                dataHolder.audioCutInfoList = audioCutInfoList
            }
            if (needProcess(CUT_LIST)) {
                appendProgress(innerSampleProcess, 0.5F)
            }
            updateTaskHighlightStatus(CUT_LIST)
            1
        }
    }


    /**
     * Emits the per-clip output list: the muxed files, the cut video list itself when no mux is
     * needed, or the stored list when this stage was already passed.
     */
    private fun createMuxListObservable(mediaEditor: FFmpegProxy,
            videoCutInfoList: List<CutInfo>,
            audioCutInfoList: List<CutInfo>,
            innerSampleProcess: IProgressableInner?): Observable<List<CutInfo>?> {
        return if (!needProcess(MUX_LIST)) {
            Observable.just(dataHolder.muxOutPathList)
        } else {
            // A mux needs both a non-DEFAULT engine and an audio path that processSimple found on
            // disk. The same condition decides later whether the cut video files get deleted.
            val shouldMux = userConfig.audioEngineType != AudioEngineType.DEFAULT && dataHolder.injectedAudio != null
            if (shouldMux) {
                val tmpList = ArrayList<CutInfo>()
                // Each name adds the clip index to the millisecond timestamp as a Long, for
                // example ts 1000 and index 2 give s_mux_1002.mp4.
                val ts = System.currentTimeMillis()
                videoCutInfoList.forEachIndexed { index, _ ->
                    val tmpPath = File(resultDir!!, "s_" + "mux_" + (index + ts) + ".mp4")
                    // Holds only an output path, with zero times, as the target for muxList. The
                    // audio mode argument below is "aac" when needEncoderAudio is set and "copy"
                    // otherwise.
                    tmpList.add(CutInfo(0F, 0F, tmpPath.absolutePath))
                }

                mediaEditor.muxList(
                        ReplayManager.debug, videoCutInfoList, audioCutInfoList,
                        tmpList, processTask,
                        if (dataHolder.needEncoderAudio) "aac" else "copy"
                )
            } else {
                // Without a mux, the cut clips stand in as the mux output, and they become the
                // returned clip list.
                Observable.just(videoCutInfoList)
            }
        }.map {
            // Adds 0.4 only when this stage ran, and stores the list that the concat step and the
            // cleanup use.
            if (needProcess(MUX_LIST)) {
                appendProgress(innerSampleProcess, 0.4F)
            }
            dataHolder.muxOutPathList = it
            updateTaskHighlightStatus(MUX_LIST)
            it
        }
    }
    
    /**
     * Cancels through a new MediaEditorProxy keyed only by the task id, so it does not depend on
     * the instance that started the work.
     */
    fun cancelAddSticker() {
        MediaEditorProxy(app).cancelMediaEditor(processTask.mTaskId)
    }

    /**
     * Runs on the io scheduler and does not touch progress, dataHolder or the highlight status.
     * The output goes to resultDir as light_process_<taskId>_<millis>.mp4 and comes back as
     * resultPath on the main thread.
     */
    @SuppressLint("CheckResult")
    fun lightProcess(lightProcessInfo: LightProcessInfo,
            subscriber: Observer<SimpleProcessTask.InnerSampleResult>,
            progressCb: IProgressableInner) {
        
        val resultPath =
                File(resultDir, LIGHT_PROCESS_OUTPUT_PREFIX + "_" + processTask.mTaskId + "_" + System
                        .currentTimeMillis() + ".mp4")
        
        val observable = Observable.just(1).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    // The editor is built inside flatMap, so it is created on an io thread and
                    // gets the progress callback before lightProcess starts.
                    val editor = MediaEditorProxy(app)
                    editor.callback = progressCb
                    editor.lightProcess(ReplayManager.debug, processTask,
                            lightProcessInfo.videoInfoList,
                            lightProcessInfo.bgmInfoList,
                            lightProcessInfo.stickerInfoList,
                            lightProcessInfo.outputInfo,
                            resultPath.absolutePath
                    )
                }
                .map {
                    SimpleProcessTask.InnerSampleResult(resultPath = it)
                }
                .observeOn(AndroidSchedulers.mainThread())
        
        observable.subscribe(subscriber)
    }
    
    
    /**
     * Step outputs kept across runs. concatPath stays "" until a concat runs, and that empty value
     * becomes resultPath when concat is skipped.
     */
    data class DataHolder(
            var muxFile: File? = null,
            var injectedAudio: String? = null,
            var isOffset: Boolean = false,
            var videoCutInfoList: List<CutInfo>? = null,
            var audioCutInfoList: List<CutInfo>? = null,
            var muxOutPathList: List<CutInfo>? = null,
            var concatPath: String = "",
            var needEncoderAudio: Boolean = false
            
    )
    

    /**
     * NeedProcess
     *
     * @param taskHighLightStatus which type we want to be processed
     * @param isHighlightProcess True, check status and process, False, Always process.
     * @return Boolean
     */
    fun needProcess(taskHighLightStatus: IProcessTask.TaskHighlightProcessStatus,
            isHighlightProcess: Boolean = true): Boolean {
        /**
         * Compares by enum order: it returns false once the task's status is at or past the given
         * stage, and true for anything earlier or when isHighlightProcess is false.
         */
        return if (!isHighlightProcess) {
            true
        } else if (processTask.mTaskHighlightStatus >= taskHighLightStatus) {
            false
        } else {
            true
        }
    }

    /**
     * Process simple
     * cut -> mux -> concat?
     *
     * @param videoCutInfoList cut video list
     * @param audioCutInfoList cut audio list
     * @param needConcat need concat? if false, one muxed list output
     * @param subscriber subscribe the result
     * @param progressCb progress callback
     */
    @SuppressLint("NewApi")
    fun processSimple(
            videoCutInfoList: List<CutInfo>, audioCutInfoList: List<CutInfo>,
            needConcat: Boolean,
            subscriber: Observer<SimpleProcessTask.InnerSampleResult>,
            progressCb: IProgressableInner) {

        val prefix = MUXED_MP4_PREFIX;
        val muxedOutputPath =
                File(rootDir, "$prefix" + "_" + System.currentTimeMillis().toString() + ".mkv")


        // A configured path that does not exist is treated as no injected audio, which turns off
        // the mux and keeps the audio from being passed to the cut.
        var userInjectedAudio = userConfig.audioPath
        Timber.tag("screenrecord-debug").d("SimplePostRecordProcessor User inject audio path: $userInjectedAudio")
        if (userInjectedAudio != null) {
            val audioFile = File(userInjectedAudio)
            if (!audioFile.exists()) {
                Timber.tag("screenrecord-debug").d("SimplePostRecordProcessor Audio file does not exist")
                userInjectedAudio = null
            }
        }
        dataHolder.injectedAudio = userInjectedAudio

        val mediaEditor = FFmpegProxy(app)

        // Progress is reset only for a task still below IDLE, so a resumed task keeps the progress
        // it already earned.
        if (needProcess(TaskHighlightProcessStatus.IDLE)) {
            cleanProgress()
        }

        // All steps run one after another on Util.worker. The mux observable is only built after
        // the cut emits, so it sees the offsets the cut already applied.
        Observable.just(1).subscribeOn(Schedulers.from(Util.worker))
                .observeOn(Schedulers.from(Util.worker))
                .flatMap {
                    // cut
                    createCutListObservable(mediaEditor, videoCutInfoList, audioCutInfoList, progressCb)
                            // mux
                            .flatMap {
                                createMuxListObservable(mediaEditor, 
                                        videoCutInfoList, 
                                        audioCutInfoList, 
                                        progressCb)
                            }
                }
                .flatMap {

                    // Joins the mux outputs into con_<millis>.mp4 in resultDir, only when concat
                    // was asked for and not already done.
                    if (needConcat && needProcess(CONCAT)) {
                        mediaEditor.concat(ReplayManager.debug, ArrayList(it),
                                File(resultDir, "con_" + System
                                    .currentTimeMillis() + ".mp4").absolutePath,
                                processTask)
                    } else {
                        Observable.just(dataHolder.concatPath)
                    }
                }.map {
                    // Stores the concat result and forces progress to 1 whatever the steps added,
                    // for example 0.9 after cut and mux becomes 1.
                    dataHolder.concatPath = it
                    if (progress != 1F) {
                        setProgress(progressCb, 1F)
                    }

                    // CONCAT is recorded even when no concat was asked for, so a later run of this
                    // task skips every step.
                    updateTaskHighlightStatus(CONCAT)

                    // clean intermediate outputs
                    if (!ReplayManager.debug) {
                        // mux
                        Util.saveDeleteFile(File(muxedOutputPath.absolutePath))

                        // cut list
                        dataHolder.audioCutInfoList?.forEach {
                            // Audio cut files are removed in every non-debug run, because after
                            // the cut they are only used as mux input.
                            Util.saveDeleteFile(File(it.outPath))
                        }
                        
                        // Without mux and concat, the cut video files are the returned clip list.
                        if (needConcat || (userConfig.audioEngineType != AudioEngineType.DEFAULT && dataHolder.injectedAudio != null)) {
                            // The condition matches the shouldMux test in createMuxListObservable,
                            // together with the concat case.
                            dataHolder.videoCutInfoList?.forEach {
                                Util.saveDeleteFile(File(it.outPath))
                            }
                        }
                        
                        // Mux outputs become the input of the concat, so they are only removed
                        // when a concat result replaces them. Without concat they are the clip
                        // list.
                        if (needConcat) {
                            // mux list
                            dataHolder.muxOutPathList?.forEach {
                                Util.saveDeleteFile(File(it.outPath))
                            }
                        }
                    }

                    // Reports code 0 with the mux output paths as clipList and the concat path, or
                    // "", as resultPath.
                    SimpleProcessTask.InnerSampleResult(
                            WrapperGSDKError(0),
                            clipList = dataHolder.muxOutPathList?.map {
                                it.outPath
                            }, resultPath = dataHolder.concatPath
                    )
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    // ------------------------ Private Method

    private fun updateTaskHighlightStatus(taskHighLightStatus: IProcessTask.TaskHighlightProcessStatus, isHighlightProcess: Boolean = true) {
        Timber.tag("screenrecord-debug")
                .d("call updateTaskHighlightStatus(), taskHighLightStatus = $taskHighLightStatus, isHighlightProcess = $isHighlightProcess, processTask.mTaskHighlightStatus = ${processTask.mTaskHighlightStatus}, processTask.mProcessTaskAction = ${processTask.mTaskStatus}")
        if (!isHighlightProcess) {
            return
        }

        // The status only ever moves forward, so retrying an earlier stage cannot lower it.
        if (processTask.mTaskHighlightStatus < taskHighLightStatus) {
            processTask.mTaskHighlightStatus = taskHighLightStatus
        }

        // should check action
        if (processTask.mTaskStatus != IProcessTask.TaskStatus.PROCESS) {
            // Checked after the status update, so a stage that just finished is still recorded
            // before a cancelled or stopped task aborts the chain.
            throw TaskProcessException(taskHighLightStatus)
        }
    }

    /**
     * Sets an absolute value, capped at 1, instead of adding to the total the way appendProgress
     * does.
     */
    private fun setProgress(inner: IProgressableInner?, value: Float) {
        progress = value
        if (progress >= 1F) {
            progress = 1F;
        }
        inner?.onProgress(progress)
    }

    @Keep
    companion object {

        const val TAG = "SimplePostRecordProcessor"

        private const val VE_RESULT_DIR = "g_ve_result"

        private const val DOWNLOAD_DIR = "g_download"

        const val ROOT_DIR = "post_record"

        /**
         * A single thread named video-worker, so any work sent to it runs one task at a time.
         */
        val worker: ExecutorService = Executors.newSingleThreadExecutor { r ->
            Thread(/* group = */ null, r, "video-worker")
        }

        const val OUT_WAV_PREFIX = "out_wav"
        /**
         * light process output mp4 file 
         */
        const val LIGHT_PROCESS_OUTPUT_PREFIX = "light_process"

        /**
         * cut dir
         */
        const val CUT_DIR = "cut"

        /**
         * audio - video first sample ts
         */
        const val AUDIO_VIDEO_SS = "0:0:0.500"
        
        /**
         * With the setting off, it returns the external DCIM directory as is, which may be null.
         * With it on, it falls back first to a DCIM folder under the external files root and then
         * to one under the internal filesDir.
         */
        private fun createDCIM(context: Context): File? {

            if (!SimpleSettings.isOptimizeCreateDCIM) {
                return context.getExternalFilesDir(Environment.DIRECTORY_DCIM)
            }

            var ret = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)
            val base = context.getExternalFilesDir(null)
            if (ret == null) {
                if (base != null) {
                    ret = try {
                        val dcim = File(base, Environment.DIRECTORY_DCIM)
                        // mkdirs returns false when the folder already exists as well as on
                        // failure, and in both cases the code falls through to the internal
                        // filesDir.
                        if (dcim.mkdirs()) {
                            dcim
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }
                }
                if (ret == null) {
                    ret = File(context.filesDir, Environment.DIRECTORY_DCIM)
                    ret.mkdirs()
                }
            }
            return ret
        }

        fun createResultDir(app: Context) {
            // Rebuilds the path when it was never set or has been deleted from disk. mkdir creates
            // only the last level, so the DCIM parent must already exist.
            if (resultDir == null || !resultDir!!.exists()) {
                val tmpDir = createDCIM(app)
                resultDir = File(tmpDir, VE_RESULT_DIR)
                resultDir!!.mkdir()
            }
        }

        /**
         * Makes sure the directory is set, deletes it with all its outputs (light-process results
         * included), then recreates it empty.
         */
        fun clearResultDir(app: Context) {
            createResultDir(app)
            Util.removeDir(resultDir!!.absolutePath)
            resultDir!!.mkdir()
        }

        var resultDir: File? = null

        var rootDir: File? = null

        var cutDir: File? = null

        /**
         * Creates post_record and its cut subfolder under parentDir, which must already exist
         * because mkdir does not create parents, and then sets up resultDir.
         */
        fun initDirs(app: Context, parentDir: File) {
            rootDir = File(parentDir, ROOT_DIR)
            rootDir!!.mkdir()

            /**
             * Cut dir construct
             */
            cutDir = File(rootDir, CUT_DIR)
            cutDir!!.mkdir()

            createResultDir(app)
        }

        /**
         * Prefix of the muxed mp4 output
         */
        const val MUXED_MP4_PREFIX = "muxed_screen_record"
    }
}
