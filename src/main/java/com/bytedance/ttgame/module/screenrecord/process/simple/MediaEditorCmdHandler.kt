/*
 * Turns command intents delivered to a Service into media-editor work. The light-process command
 * reads back the serialized video, BGM, sticker and output settings that MediaEditorProxy packed
 * under the shared key constants. It passes them to MediaEditorWorker.lightProcess with a callback
 * bound to the client proxy. The cancel command asks MediaEditorWorker to cancel a task and, once
 * that calls back, stops the service. Any other command string is ignored.
 */
package com.bytedance.ttgame.module.screenrecord.process.simple

import android.app.Service
import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import com.bytedance.ttgame.module.screenrecord.IReplayLibLoader
import com.bytedance.ttgame.module.screenrecord.IVideoEditorClient
import com.bytedance.ttgame.module.screenrecord.api.ISimpleStickerInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleBGMInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleOutputInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleVideoInfo
import com.bytedance.ttgame.module.screenrecord.process.IEditorCmdHandler
import com.bytedance.ttgame.module.screenrecord.process.Worker

@Keep
object MediaEditorCmdHandler : IEditorCmdHandler {
    private const val MEDIA_EDITOR_CMD = "media_editor"
    const val CMD_LIGHT_PROCESS = "${MEDIA_EDITOR_CMD}_light_process"
    /**
     * MediaEditorProxy writes its extras under these same constants, so renaming a key on only one
     * side makes the lookups in onHandleIntent find nothing.
     */
    const val KEY_SIMPLE_VIDEO_INFO_LIST = "simple_video_info_list"
    const val KEY_SIMPLE_BGM_INFO_LIST = "simple_bgm_info_list"
    const val KEY_STICKER_INFO_LIST = "sticker_info_list"
    const val KEY_SIMPLE_OUTPUT_INFO = "simple_output_info"
    const val KEY_IN_MP4_PATH = "in_mp4_path"
    const val KEY_OUTPUT_MP4_PATH = "output_mp4_path"
    const val CMD_CANCEL_MEDIA_EDITOR = "${MEDIA_EDITOR_CMD}_cancel"

    override fun onHandleIntent(cmd: String, intent: Intent, clientProxy: IVideoEditorClient, service: Service) {
        when (cmd) {
            CMD_LIGHT_PROCESS -> {
                // Each unchecked cast throws if its extra is missing or holds another type. The
                // proxy wraps every list in an ArrayList, so these casts match what it sends.
                val simpleVideoInfoList: List<SimpleVideoInfo> =
                    intent.getSerializableExtra(KEY_SIMPLE_VIDEO_INFO_LIST) as ArrayList<SimpleVideoInfo>
                val simpleBGMInfoList: List<SimpleBGMInfo> =
                    intent.getSerializableExtra(KEY_SIMPLE_BGM_INFO_LIST) as ArrayList<SimpleBGMInfo>
                val iSimpleStickerInfoList: List<ISimpleStickerInfo> =
                    intent.getSerializableExtra(KEY_STICKER_INFO_LIST) as ArrayList<ISimpleStickerInfo>
                val simpleOutputInfo: SimpleOutputInfo =
                    intent.getSerializableExtra(KEY_SIMPLE_OUTPUT_INFO) as SimpleOutputInfo
                val outputMp4Path = intent.getSerializableExtra(KEY_OUTPUT_MP4_PATH) as String
                // A missing task id is passed on as an empty string rather than failing.
                val taskId = intent.getStringExtra(Worker.KEY_TASK_ID) ?: ""
                MediaEditorWorker.lightProcess(
                    simpleVideoInfoList,
                    simpleBGMInfoList,
                    iSimpleStickerInfoList,
                    simpleOutputInfo,
                    outputMp4Path,
                    service.applicationContext,
                    taskId,
                    Worker.CommandCallback(clientProxy, cmd, service, true)
                )
            }

            CMD_CANCEL_MEDIA_EDITOR -> {
                val taskId = intent.getStringExtra(Worker.KEY_TASK_ID) ?: ""
                // The lambda runs only if MediaEditorWorker invokes it. Passing true to
                // stopForeground also removes the service's notification before the service stops
                // itself.
                MediaEditorWorker.cancelMediaEditor(taskId) {
                    service.stopForeground(true)
                    service.stopSelf()
                }
            }
        }
    }

    override fun setLibLoader(context: Context, libLoader: IReplayLibLoader) {
    }
}
