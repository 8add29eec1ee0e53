/*
 * Keeps a single process-wide screen recorder and its state. start checks that
 * RecordCmdHandler.mpData and Quality are ready, maps the quality int, builds a ScreenRecorder,
 * turns the stored projection data into a MediaProjection and starts it. state becomes RECORDING
 * only when that start returns 0. stop marks FINISHED, stops the recorder, copies its stats into a
 * string map and drops it, so a second stop returns an empty map.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.MediaFormat
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.bytedance.ttgame.module.screenrecord.RecordError
import com.bytedance.ttgame.module.screenrecord.Util

internal object ScreenRecorderHolder {
    const val TAG = "ScreenRecorderHolder"
    var recorder: ScreenRecorder? = null
    /**
     * Only a successful start sets this to RECORDING, and every stop sets it to FINISHED even with
     * no recorder; failed starts leave it unchanged.
     */
    var state: State = State.UNINITED

    enum class State {
        UNINITED,
        RECORDING,
        FINISHED
    }

    fun fetchRecordingTimestamp(): Long {
        // Returns 0 when no recorder exists, such as before start or after stop.
        return if (recorder == null) {
            Util.debugLog( "没有创建recorder")
            0
        } else {
            recorder!!.fetchRecordingTimestamp()
        }
    }

    /**
     * 启动录屏
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("WrongConstant")
    fun start(
        app: Application,
        qualityInt: Int,
        fps: Int,
        videoPath: String,
        errorCallback: ScreenRecorder.ErrorCallback
    ) {

        if (RecordCmdHandler.mpData == null) {
            Util.debugLog( "还没有创建出mpData，无法录屏")
            errorCallback.onFail(RecordError.OTHER_ERROR, "还没有创建出mpData，无法录屏")
            return
        }

        // A null Quality.HIGH is taken to mean Quality was never set up on this device, so
        // recording is refused.
        if (null == Quality.HIGH) {
            Util.debugLog("Quality is not inited. Current device not support.")
            errorCallback.onFail(RecordError.OTHER_ERROR, "Quality is not inited. Current device not support.")
            return
        }

        //获取录制视频分辨率大小
        val quality: Quality? = when (qualityInt) {
            // Unknown values fall back to BASE, so 5 gives BASE.
            0 -> Quality.LOW
            1 -> Quality.BASE
            2 -> Quality.HIGH
            else -> Quality.BASE
        }

        // The recorder is assigned before the service check below, so a failure there returns with
        // recorder set and state unchanged.
        recorder = ScreenRecorder(videoPath, errorCallback)

        //1、MediaProjectionManager  投影管理者
        val service = app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)

        if (service == null) {
            Util.errorLog("ScreenRecorderHolder.start(), app.getSystemService(Context.MEDIA_PROJECTION_SERVICE) return null")
            errorCallback.onFail(RecordError.OTHER_ERROR, "ScreenRecorderHolder.start(), app.getSystemService(Context.MEDIA_PROJECTION_SERVICE) return null")
            return
        }

        // The frame rate is written into the chosen quality's format before that format is handed
        // to recorder.start.
        quality?.videoFormat?.setInteger(MediaFormat.KEY_FRAME_RATE, fps)

        val mediaProjectionManager: MediaProjectionManager = service as MediaProjectionManager
        val mediaProjection: MediaProjection = mediaProjectionManager.getMediaProjection( //获取投影数据实例
            Activity.RESULT_OK,
            RecordCmdHandler.mpData!!
        )

        //开始录制
        if (recorder!!.start(
                app,
                Quality.videoCodec!!,
                quality!!.videoFormat,  //录制视频的格式
                mediaProjection, //录制媒体投影实例
                quality.width,
                quality.height,
                fps
            ) == 0
        ) {
            state = State.RECORDING
        } else {
            Util.debugLog( "启动录屏失败，该设备不支持录屏")
            errorCallback.onFail(RecordError.OTHER_ERROR, "启动录屏失败，该设备不支持录屏")
            // The projection was already obtained, so it is stopped when the recorder does not
            // start.
            mediaProjection.stop()
        }
    }

    /**
     * 停止录制
     */
    fun stop(): Map<String, String> {
        state = State.FINISHED
        recorder?.stop()

        // ScreenRecorderProxy.onStop reads these values back with String casts, so every value is
        // stored as a string.
        val map = mapOf<String, String>().toMutableMap()

        recorder?.apply {
            map["firstTimeStampUs"] = firstTimeStampUs.toString()
            map["lastTimeStampUs"] = lastTimeStampUs.toString()
            map["formatChangeCount"] = formatChangeCount.toString()
            map["formatInfo"] = formatInfoSb.toString()
        }

        recorder = null

        return map
    }

}
