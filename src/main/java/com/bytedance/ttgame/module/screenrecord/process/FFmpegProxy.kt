/*
 * Runs video edit jobs (cut, concat, mux and batch mux) by sending each one to a service as a
 * named Intent ("ffmpeg_cut" and so on) and blocking until the shared latch opens or 350 seconds
 * pass. Every operation takes the same path inside Observable.create: take a permit from the
 * shared editor semaphore, log stage 0 to the monitor, start the service with the job's extras,
 * wait on waitLatch, release the permit, then read resultError, resultCmd and msg to pick one of
 * three outcomes. A timeout, a nonzero result code or an empty input list becomes a
 * PostProcessException with a code specific to the operation. Success emits a value the caller
 * already supplied.
 */
package com.bytedance.ttgame.module.screenrecord.process

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.bytedance.ttgame.module.screenrecord.CutInfo
import com.bytedance.ttgame.module.screenrecord.IProcessMonitor
import com.bytedance.ttgame.module.screenrecord.IProcessTask
import com.bytedance.ttgame.module.screenrecord.PostProcessError
import com.bytedance.ttgame.module.screenrecord.PostProcessException
import com.bytedance.ttgame.module.screenrecord.WrapperGSDKError
import com.bytedance.ttgame.module.screenrecord.cutVideoFinish
import com.bytedance.ttgame.module.screenrecord.cutVideoStart
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds on VideoEditorProxy, whose app context, createIntent, sEditorSemaphore, waitLatch and
 * result fields every method here uses.
 */
class FFmpegProxy(app: Context) : VideoEditorProxy(app) {
    companion object {
        const val TAG = "FFmpegProxy"

        /**
         * Upper bound for each wait on waitLatch; a job still running after 350 seconds is
         * reported as a timeout even if the service finishes later.
         */
        const val TIMEOUT = 350L // seconds
    }

    /**
     * Sends the source video, the optional audio path, the audio cut list and the cut list to the
     * "ffmpeg_cut" job; on success it emits the same cutInfos list it was given.
     */
    fun cutVideo(sdkFlow: Boolean, inVideoPath: String, cutInfos: ArrayList<CutInfo>, processTask: IProcessTask, audioEncoder: String = "copy",
                 inAudioPath: String? = null, audioInfoList: ArrayList<CutInfo> = ArrayList(), accurateCut: Boolean = false): Observable<List<CutInfo>> {
        // Runs once, when cutVideo is called, while the create block and its cutVideoFinish run on
        // each subscription.
        cutVideoStart()
        return Observable.create<List<CutInfo>> { emitter ->
            sEditorSemaphore.acquire()
            val before = System.currentTimeMillis()
            // Stage 0 marks the start; each exit below reports stage 2, with code 80, 81 or 82, or
            // no code on success.
            processTask.debugProcessMonitor("cut", 0, extra = "inVideoPath: $inVideoPath" + ", cropInfo: $cutInfos")
            // An empty list fails at once with NO_HIGHLIGHT and code 80, and the service is never
            // started.
            if (cutInfos.isEmpty()) {
                processTask.debugProcessMonitor("cut", 2, 80)
                cutVideoFinish(80, cutInfos.size)
                sEditorSemaphore.release()
                emitter.onError(PostProcessException(PostProcessError.NO_HIGHLIGHT, 80, gsdkError = WrapperGSDKError(-121001, msg = "cutVideo no cut info")))
                // The permit is released above, before onError is emitted.
                return@create
            }
            val intent = createIntent(this, "ffmpeg_cut").apply {
                putExtra("in_mp4_path", inVideoPath)
                putExtra("in_audio_path", inAudioPath)
                putExtra("crop_info", cutInfos)
                putExtra("audio_crop_path_list", audioInfoList)
                putExtra("audio_encoder", audioEncoder)
                putExtra("key_accurate_cut", accurateCut)
            }
            // startService returns immediately; the outcome is known only through waitLatch and
            // the inherited result fields, which are read after the wait.
            app.startService(intent)
            // await returns false when the 350 seconds run out first, so timeout is true only in
            // that case.
            val timeout = !waitLatch.await(TIMEOUT, TimeUnit.SECONDS)
            // The permit is released on every path after the wait and before anything is emitted,
            // so downstream work never holds it.
            sEditorSemaphore.release()
            // The duration runs from just after the permit was acquired to the end of the wait;
            // for example, before = 1000 and after = 6200 reports 5200 ms.
            val after = System.currentTimeMillis()
            // Built once from the current resultError and msg and used as the base error by both
            // failure branches; the nonzero-code branch passes it through fromExtraCode(-1002).
            val unknownError = WrapperGSDKError(-129999, extraErrorCode = -1000, msg = "cutVideo err_code: $resultError, err_msg: $msg")
            // Timeout is checked first, so resultError is not consulted when the latch never
            // opened.
            if (timeout) {
                processTask.debugProcessMonitor("cut", 2, 81, duration = after - before, extra = msg ?: "")
                cutVideoFinish(81, cutInfos.size)
                emitter.onError(PostProcessException(PostProcessError.CLIP_ERROR, 81, gsdkError = unknownError))
            } else if (resultError == 0) {
                processTask.debugProcessMonitor("cut", 2, duration = after - before, extra = msg ?: "")
                cutVideoFinish(0, cutInfos.size)
                // Emits the input list itself; for example, three cut infos produce
                // cutVideoFinish(0, 3) and then those same three objects downstream.
                emitter.onNext(cutInfos)
                emitter.onComplete()
            } else {
                // Of the four operations, only cut includes resultCmd in its failure detail.
                processTask.debugProcessMonitor("cut", 2, 82, duration = after - before, extra = "err_code: $resultError, error_cmd: $resultCmd, err_msg: $msg")
                cutVideoFinish(82, cutInfos.size)
                emitter.onError(PostProcessException(PostProcessError.CLIP_ERROR, 82, "err_code: $resultError, error_cmd: $resultCmd, err_msg: $msg", unknownError.fromExtraCode(-1002)))
            }
        }.doOnError {
            // This releases only for an exception thrown while the permit was still held. The
            // errors built above are emitted after the permit was already released.
            if (it !is PostProcessException && sEditorSemaphore.availablePermits() == 0) {
                sEditorSemaphore.release()
            }
        }
    }

    /**
     * Joins the clips in cutInfos into concatPath through "ffmpeg_concat" and emits concatPath on
     * success. Its codes are 110 for empty input, 111 for a timeout and 112 for a nonzero result,
     * which maps to VIDEO_MERGE_ERROR rather than CLIP_ERROR.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun concat(sdkFlow: Boolean, cutInfos: ArrayList<CutInfo>, concatPath: String, processTask: IProcessTask): Observable<String> {
        return Observable.create<String> { emitter ->
            sEditorSemaphore.acquire()
            val before = System.currentTimeMillis()
            processTask.debugProcessMonitor("concat", 0, extra = "cropInfo: $cutInfos" + " concat: $concatPath")
            if (cutInfos.isEmpty()) {
                processTask.debugProcessMonitor("concat", 2, 110)
                sEditorSemaphore.release()
                emitter.onError(PostProcessException(PostProcessError.NO_HIGHLIGHT, 110, gsdkError = WrapperGSDKError(-121001, msg = "concat no cut info")))
                // As in cutVideo, the permit is released before onError is emitted.
                return@create
            }
            val intent = createIntent(this, "ffmpeg_concat").apply {
                putExtra("crop_info", cutInfos)
                putExtra("concat_path", concatPath)
            }
            app.startService(intent)
            val timeout = !waitLatch.await(TIMEOUT, TimeUnit.SECONDS)
            sEditorSemaphore.release()
            val after = System.currentTimeMillis()
            val unknownError = WrapperGSDKError(-129999, extraErrorCode = -1000, msg = "concat err_code: $resultError, err_msg: $msg")
            if (timeout) {
                processTask.debugProcessMonitor("concat", 2, 111, duration = after - before, extra = msg ?: "")
                emitter.onError(PostProcessException(PostProcessError.CLIP_ERROR, 111, gsdkError = unknownError))
            } else if (resultError == 0) {
                processTask.debugProcessMonitor("concat", 2, duration = after - before, extra = msg ?: "")
                emitter.onNext(concatPath)
                emitter.onComplete()
            } else {
                processTask.debugProcessMonitor("concat", 2, 112, duration = after - before, extra = "err_code: $resultError, err_msg: $msg")
                // The merge failure derives its error with extra code -1003, where cut uses -1002
                // and both mux forms use -1001.
                emitter.onError(PostProcessException(PostProcessError.VIDEO_MERGE_ERROR, 112, gsdkError = unknownError.fromExtraCode(-1003)))
            }
        }.doOnError {
            if (it !is PostProcessException && sEditorSemaphore.availablePermits() == 0) {
                sEditorSemaphore.release()
            }
        }
    }

    /**
     * 生成
     */
    @SuppressLint("NewApi")
    fun mux(sdkFlow: Boolean, audioSs: String, videoSs: String, inVideoPath: String,
            inAudioPath: String, outPath: String, processMonitor: IProcessMonitor, audioEncoder: String = "copy"): Observable<File> {
        // Combines inVideoPath and inAudioPath into outPath through "ffmpeg_mux", passing audioSs
        // and videoSs on unchanged. There is no empty-input check, so the service is always
        // started. Success emits File(outPath) without checking that the file exists.
        return Observable.create<File> { emitter ->
            sEditorSemaphore.acquire()
            val before = System.currentTimeMillis()
            processMonitor.debugProcessMonitor("mix", 0, extra = "audioSs: $audioSs, videoSs: $videoSs, inVideoPath: $inVideoPath, inAudioPath: $inAudioPath, outPath: $outPath")
            val intent = createIntent(this, "ffmpeg_mux").apply {
                putExtra("audio_ss", audioSs)
                putExtra("video_ss", videoSs)
                putExtra("in_mp4_path", inVideoPath)
                putExtra("in_audio_path", inAudioPath)
                putExtra("out_mp4_path", outPath)
                putExtra("audio_encoder", audioEncoder)
            }
            app.startService(intent)
            val timeout = !waitLatch.await(TIMEOUT, TimeUnit.SECONDS)
            sEditorSemaphore.release()
            val after = System.currentTimeMillis()
            val unknownError = WrapperGSDKError(-129999, extraErrorCode = -1000, msg = "mux err_code: $resultError, err_msg: $msg")
            if (timeout) {
                // Only mux puts "timeout," before the detail text; a null msg appears as "timeout,
                // null" here, where the other branches substitute an empty string.
                processMonitor.debugProcessMonitor("mix", 2, 60, duration = after - before, extra = "timeout, $msg")
                emitter.onError(PostProcessException(PostProcessError.MUX_ERROR, 60, gsdkError = unknownError))
            } else if (resultError == 0) {
                processMonitor.debugProcessMonitor("mix", 2, duration = after - before, extra = msg ?: "")
                emitter.onNext(File(outPath))
                emitter.onComplete()
            } else {
                processMonitor.debugProcessMonitor("mix", 2, 61, duration = after - before, extra = "err_code: $resultError, err_msg: $msg")
                emitter.onError(PostProcessException(PostProcessError.MUX_ERROR, 61, gsdkError = unknownError.fromExtraCode(-1001)))
            }
        }.doOnError {
            if (it !is PostProcessException && sEditorSemaphore.availablePermits() == 0) {
                sEditorSemaphore.release()
            }
        }
    }

    /**
     * Batch form of mux: it sends three path lists to "ffmpeg_mux_list" and reports under the same
     * "mix" stage with the same codes 60 and 61, so monitor entries from mux and muxList share
     * codes.
     */
    @SuppressLint("NewApi")
    fun muxList(sdkFlow: Boolean, videoCropInfoList: List<CutInfo>, audioCropInfoList: List<CutInfo>, outPathList: List<CutInfo>,
                processMonitor: IProcessMonitor, audioEncoder: String = "copy"): Observable<List<CutInfo>> {
        return Observable.create<List<CutInfo>> { emitter ->
            sEditorSemaphore.acquire()
            val before = System.currentTimeMillis()
            processMonitor.debugProcessMonitor("mix", 0, extra = "videoPathList: $videoCropInfoList, audioPathList: $audioCropInfoList, outPathList: $outPathList, audioEncoder: $audioEncoder")
            val intent = createIntent(this, "ffmpeg_mux_list").apply {
                // Only each CutInfo's outPath is sent; each mapped list is wrapped in an
                // ArrayList, which Intent.putExtra accepts as a Serializable, while a plain List
                // does not.
                putExtra("video_crop_path_list", ArrayList(videoCropInfoList.map { it.outPath }))
                putExtra("audio_crop_path_list", ArrayList(audioCropInfoList.map { it.outPath }))
                putExtra("mux_list_out_path_list", ArrayList(outPathList.map { it.outPath }))
                putExtra("audio_encoder", audioEncoder)
            }
            app.startService(intent)
            val timeout = !waitLatch.await(TIMEOUT, TimeUnit.SECONDS)
            sEditorSemaphore.release()
            val after = System.currentTimeMillis()
            val unknownError = WrapperGSDKError(-129999, extraErrorCode = -1000, msg = "mux err_code: $resultError, err_msg: $msg")
            if (timeout) {
                processMonitor.debugProcessMonitor("mix", 2, 60, duration = after - before, extra = msg ?: "")
                emitter.onError(PostProcessException(PostProcessError.MUX_ERROR, 60, gsdkError = unknownError))
            } else if (resultError == 0) {
                processMonitor.debugProcessMonitor("mix", 2, duration = after - before, extra = msg ?: "")
                // Emits outPathList exactly as passed, so callers get back the same CutInfo
                // objects whose outPath values were sent to the service.
                emitter.onNext(outPathList)
                emitter.onComplete()
            } else {
                processMonitor.debugProcessMonitor("mix", 2, 61, duration = after - before, extra = "err_code: $resultError, err_msg: $msg")
                emitter.onError(PostProcessException(PostProcessError.MUX_ERROR, 61, gsdkError = unknownError.fromExtraCode(-1001)))
            }
        }.doOnError {
            if (it !is PostProcessException && sEditorSemaphore.availablePermits() == 0) {
                sEditorSemaphore.release()
            }
        }
    }
}
