/*
 * Submits media-editor jobs to WorkerService and turns the reply into an RxJava Observable.
 * lightProcess takes a permit from the shared editor semaphore and checks that the task is still
 * processing. It then packs its inputs into a service intent and blocks on the inherited latch for
 * up to 350 seconds. After giving the permit back, it maps a timeout, a zero result or a nonzero
 * result to either one emitted path or an error, and logs the start and end of the job through the
 * task's debug monitor. cancelMediaEditor sends the cancel command with this proxy attached as the
 * client binder.
 */
package com.bytedance.ttgame.module.screenrecord.process.simple

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bytedance.ttgame.module.screenrecord.IProcessTask
import com.bytedance.ttgame.module.screenrecord.PostProcessError
import com.bytedance.ttgame.module.screenrecord.PostProcessException
import com.bytedance.ttgame.module.screenrecord.TaskProcessException
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.WrapperGSDKError
import com.bytedance.ttgame.module.screenrecord.api.ISimpleStickerInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleBGMInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleOutputInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleVideoInfo
import com.bytedance.ttgame.module.screenrecord.process.VideoEditorProxy
import com.bytedance.ttgame.module.screenrecord.process.Worker
import com.bytedance.ttgame.module.screenrecord.process.WorkerService

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import timber.log.Timber

class MediaEditorProxy(app: Context) : VideoEditorProxy(app) {
    @SuppressLint("NewApi")
    fun cancelMediaEditor(taskId: String) {
        // The proxy itself goes into a bundle as the "client" binder, and the task id goes
        // alongside it for the handler's cancel branch to read.
        val intent = Intent(app, WorkerService::class.java)
        intent.putExtra("client_bundle", Bundle().apply {
            putBinder("client", this@MediaEditorProxy)
        })
        intent.putExtra(Worker.KEY_TASK_ID, taskId)
        intent.putExtra("cmd", MediaEditorCmdHandler.CMD_CANCEL_MEDIA_EDITOR)
        app.startService(intent)
    }


    /**
     * Nothing runs until something subscribes. The whole body then runs on the subscribing thread
     * and blocks it for up to 350 seconds while holding one semaphore permit.
     */
    fun lightProcess(
        supportFull: Boolean,
        processTask: IProcessTask,
        videoInfoList: List<SimpleVideoInfo>,
        bgmInfoList: List<SimpleBGMInfo>,
        stickerInfoList: List<ISimpleStickerInfo>,
        outputInfo: SimpleOutputInfo,
        outputPath: String,
    ): Observable<String> = Observable.create<String> { emitter ->

        Timber.tag("screenrecord-debug").d("taskId: ${processTask.mTaskId} lightProcess before sEditorSemaphore.acquire()")
        // The permit is taken before the status check. A task no longer in PROCESS fails with
        // LOCAL_EDITOR without starting the service, after giving the permit back.
        sEditorSemaphore.acquire()
        Timber.tag("screenrecord-debug").d("taskId: ${processTask.mTaskId} lightProcess after sEditorSemaphore.acquire()")
        if (processTask.mTaskStatus != IProcessTask.TaskStatus.PROCESS) {
            Timber.tag("screenrecord-debug").d("call lightProcess: cancel")
            sEditorSemaphore.release()
            emitter.onError(TaskProcessException(IProcessTask.TaskHighlightProcessStatus.LOCAL_EDITOR))
            return@create
        }
        // The names are chosen once, so the start record and the matching end record below are
        // logged under the same event name.
        val eventIdPair = makeEventIdPair(videoInfoList, bgmInfoList, stickerInfoList)
        val eventName: String = eventIdPair.first
        val processEventName: String = eventIdPair.second
        // The clock starts before the service is started, so duration covers queueing plus the
        // full wait. For example, a start at 1000 ms and a latch return at 4500 ms gives 3500.
        val startTimestamp = System.currentTimeMillis()
        processTask.debugProcessMonitor(
            processEventName, 0, 0, null, null, null, null, null, 0,
            """videoInfoList: $videoInfoList, bgmInfoList: $bgmInfoList, stickerInfoList: $stickerInfoList, outputInfo: $outputInfo"""
        )
        // The video, BGM and sticker lists are copied into ArrayLists because putExtra needs a
        // Serializable value and the handler casts each one back to ArrayList.
        val intent = createIntent(this, MediaEditorCmdHandler.CMD_LIGHT_PROCESS)
        intent.putExtra(Worker.KEY_TASK_ID, processTask.mTaskId)
        intent.putExtra(MediaEditorCmdHandler.KEY_SIMPLE_VIDEO_INFO_LIST, ArrayList(videoInfoList))
        intent.putExtra(MediaEditorCmdHandler.KEY_SIMPLE_BGM_INFO_LIST, ArrayList(bgmInfoList))
        intent.putExtra(MediaEditorCmdHandler.KEY_STICKER_INFO_LIST, ArrayList(stickerInfoList))
        intent.putExtra(MediaEditorCmdHandler.KEY_SIMPLE_OUTPUT_INFO, outputInfo)
        intent.putExtra(MediaEditorCmdHandler.KEY_OUTPUT_MP4_PATH, outputPath)
        app.startService(intent)
        // result is false only when the full 350 seconds pass without the inherited latch reaching
        // zero. The outcome fields resultError and msg are read only after this wait.
        val result = waitLatch.await(350L, TimeUnit.SECONDS)
        sEditorSemaphore.release()
        val duration = System.currentTimeMillis().minus(startTimestamp)
        when {
            // On a timeout, the error code 144 is emitted. Its message still includes whatever
            // values resultError and msg hold at that moment.
            !result -> {
                val gsdkError = WrapperGSDKError(
                    -129999,
                    extraErrorCode = -1000,
                    additionalInfo = "light process err_code: $resultError, err_msg: $msg"
                )
                val exception = PostProcessException(
                    PostProcessError.OTHER_ERROR,
                    144,
                    gsdkError = gsdkError
                )
                processTask.debugProcessMonitor(
                    processEventName,
                    2,
                    144,
                    null,
                    null,
                    null,
                    null,
                    null,
                    duration,
                    gsdkError.additionalInfo
                )
                emitter.onError(exception)
            }

            // On success, the emitted path is the outputPath the caller supplied, not a value read
            // back from the service. Exactly one onNext comes before onComplete.
            resultError == 0 -> {

                Util.debugMonitor(eventName, 0)

                processTask.debugProcessMonitor(
                    processEventName, 2, 0, null, null, null, null, null,
                    duration, msg ?: "",
                )
                emitter.onNext(outputPath)

                emitter.onComplete()
            }

            else -> {
                // Every nonzero resultError is logged with code 145 and the raw code and message,
                // whichever exception is emitted afterwards.
                processTask.debugProcessMonitor(
                    processEventName,
                    2,
                    145,
                    null,
                    null,
                    null,
                    null,
                    null,
                    duration,
                    "light process err_code: $resultError, err_msg: $msg"
                )
                // gsdk error -1000 is reported as TaskProcessException
                if (resultError == -1000) {
                    emitter.onError(TaskProcessException(IProcessTask.TaskHighlightProcessStatus.LOCAL_EDITOR))
                } else {
                    // For example, resultError 3 with msg "x" yields the text "light process
                    // err_code: 3, err_msg: x" inside the wrapped error.
                    val exception = PostProcessException(
                        PostProcessError.OTHER_ERROR,
                        145,
                        gsdkError = WrapperGSDKError.toOther("light process err_code: $resultError, err_msg: $msg"),
                    )
                    emitter.onError(exception)
                }
            }
        }

    }.doOnError {
        // Only an exception thrown while the permit was still held returns it here. The errors
        // built above are emitted after the permit was already released.
        Timber.tag("screenrecord-debug").d("addBGM doOnError: sEditorSemaphore.availablePermits() = ${sEditorSemaphore.availablePermits()}")
        if (it !is PostProcessException && it !is TaskProcessException && sEditorSemaphore.availablePermits() == 0) {
            sEditorSemaphore.release()
        }
    }

    /**
     * Returns two names that are always equal, chosen only from the BGM and sticker lists. The
     * video list is never consulted.
     */
    private fun makeEventIdPair(
        simpleVideoInfoList: List<SimpleVideoInfo>,
        simpleBgmInfoList: List<SimpleBGMInfo>,
        simpleStickerInfoList: List<ISimpleStickerInfo>
    ): Pair<String, String> {
        var eventName: String = ""
        var processEventName: String = ""
        // No BGM with at least one sticker gives "add_sticker". For example, 0 BGM and 2 stickers
        // gives add_sticker, while 1 BGM and 2 stickers, or all lists empty, gives light_process.
        if (simpleBgmInfoList.isEmpty() && simpleStickerInfoList.isNotEmpty()) {
            eventName = "add_sticker"
            processEventName = "add_sticker"
        } else {
            eventName = "light_process"
            processEventName = "light_process"
        }

        return eventName to processEventName
    }
}
