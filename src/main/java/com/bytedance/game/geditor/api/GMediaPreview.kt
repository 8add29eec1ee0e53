/*
 * Plays the collected clips and stickers onto a Surface through a PreviewController. prepare
 * snapshots the maps into a PreviewModel, wires the prepare, play-status and progress listeners
 * into the controller's holders, and starts preparation. Like the editor, it runs once per
 * instance. start, pause, seek, setSurface and release forward to the controller and do nothing
 * until prepare has run. PlayStatus defines which state changes are allowed.
 */
package com.bytedance.game.geditor.api

import android.content.Context
import android.view.Surface

import com.bytedance.game.geditor.PreviewModel
import com.bytedance.game.geditor.PreviewController

import java.util.LinkedList

class GMediaPreview(context: Context) : GMediaAPI(context) {
    private var mMediaPreviewEngine: PreviewController? = null
    private var mPlayStatusListener: PlayStatusListener? = null
    private var mProgressCallback: OnProgressCallback? = null

    /**
     * Listeners registered earlier through setPlayStatusListener or setProgressCallback are held
     * in fields and attached here. They can therefore be set before or after prepare.
     */
    fun prepare(surface: Surface, settings: GVideoEncodeSetting, prepareCallback: OnPrepareCallback) {
        if (mIsStarted) {
            return
        }
        mIsStarted = true
        val editor = PreviewModel(mAppContext)
        editor.videoClips = LinkedList(mVideoClipMap.values.toList())
        editor.audioClips = LinkedList(mAudioClipMap.values.toList())
        editor.mixItems = LinkedList(mStickerMap.values.toList())
        editor.surface = surface
        editor.encodeSetting = settings
        mMediaPreviewEngine = PreviewController(editor)
        // prepareCallback is only handed to the holder and is not kept in a field.
        mMediaPreviewEngine?.prepareHolder?.callback = prepareCallback
        mMediaPreviewEngine?.playStatusHolder?.listener = mPlayStatusListener
        mMediaPreviewEngine?.progressHolder?.callback = mProgressCallback
        mMediaPreviewEngine?.prepare()
    }

    fun start() {
        mMediaPreviewEngine?.requestPlay()
    }

    fun pause() {
        mMediaPreviewEngine?.requestPause()
    }

    fun release() {
        mMediaPreviewEngine?.release()
    }

    /**
     * Stores the listener for a later prepare and, if the controller already exists, updates it
     * immediately.
     */
    fun setPlayStatusListener(listener: PlayStatusListener) {
        mPlayStatusListener = listener
        mMediaPreviewEngine?.playStatusHolder?.listener = listener
    }

    fun setSurface(surface: Surface) {
        mMediaPreviewEngine?.setSurface(surface)
    }

    fun setProgressCallback(callback: OnProgressCallback) {
        mProgressCallback = callback
        mMediaPreviewEngine?.progressHolder?.callback = callback
    }

    /**
     * timeS is in seconds. Before prepare the call is dropped and seekCallback is never invoked.
     */
    fun seek(timeS: Double, seekCallback: OnSeekCallback?) {
        mMediaPreviewEngine?.seek(timeS, seekCallback)
    }

    interface OnProgressCallback {
        /**
         * 预览进度通知
         * @param durationS 视频当前播放位置（单位：s）
         */
        fun onProgress(durationS: Double)
    }

    interface OnPrepareCallback {
        /**
         * 预览准备成功
         * @param totalDurationS 视频总时长（单位：s）
         */
        fun onSuccess(totalDurationS: Double)

        /**
         * 预览准备失败
         * @param code error code
         * @param msg error message
         * @param subCode sub error code
         * @param subMsg sub error message
         */
        fun onError(code: Int, msg: String, subCode: Int, subMsg: String)
    }

    interface OnSeekCallback {
        /**
         * seek to position 结果回调
         * @param msg :seek过程中错误描述
         */
        fun onResult(code: Int, msg: String)
    }

    interface PlayStatusListener {
        /**
         * 播放状态回调，意味着对应状态达成
         */
        fun onEvent(status: PlayStatus, code: Int = 0, msg: String = "")
    }

    enum class PlayStatus {
        IDLE,
        READY_TO_PLAY,
        PLAYING,
        FAILED,
        COMPLETED;

        /**
         * Allowed moves are IDLE to READY_TO_PLAY, READY_TO_PLAY to PLAYING, and PLAYING back to
         * READY_TO_PLAY or on to FAILED. FAILED and COMPLETED allow no further move. For example,
         * PLAYING.canRoute(IDLE) returns false.
         */
        fun canRoute(next: PlayStatus): Boolean {
            return when (this) {
                IDLE -> next == READY_TO_PLAY
                READY_TO_PLAY -> next == PLAYING
                PLAYING -> next == READY_TO_PLAY || next == FAILED
                else -> false
            }
        }
    }

}
