/*
 * Exports the collected clips and stickers. It snapshots them into an EditorModel together with
 * the output path, encode settings and callback, then hands that model to a MediaEditorProcessor
 * that produces a video or a picture. process and processPicture share the mIsStarted flag, so
 * only the first of them called on an instance does anything. setCallback must be called before
 * that first call, because the callback is copied into the model at start. cancel forwards to the
 * processor and does nothing before a run begins.
 */
package com.bytedance.game.geditor.api

import android.content.Context

import com.bytedance.game.geditor.EditorModel
import com.bytedance.game.geditor.MediaEditorProcessor

import java.util.LinkedList

class GMediaEditor(context: Context) : GMediaAPI(context) {
    private var mMediaEngine: MediaEditorProcessor? = null
    private var mCallback: VideoProcessorCallback? = null

    fun process(outputFile: String, settings: GVideoEncodeSetting) {
        // A second process or processPicture call is silently ignored. Nothing resets the flag, so
        // each instance exports once.
        if (mIsStarted) {
            return
        }
        mIsStarted = true
        val editorModel = EditorModel(mAppContext)
        // The values are copied into new lists, so clips added after this point don't affect the
        // running export.
        editorModel.videoClips = LinkedList(mVideoClipMap.values.toList())
        editorModel.audioClips = LinkedList(mAudioClipMap.values.toList())
        editorModel.mixItems = LinkedList(mStickerMap.values.toList())
        editorModel.outputPath = outputFile
        editorModel.encodeSetting = settings
        editorModel.progressCallback = mCallback
        mMediaEngine = MediaEditorProcessor(editorModel)
        mMediaEngine?.startVideoProcess()
    }

    /**
     * Same setup as process, except that it calls startPictureProcess.
     */
    fun processPicture(outputFile: String, settings: GVideoEncodeSetting) {
        if (mIsStarted) {
            return
        }
        mIsStarted = true
        val editorModel = EditorModel(mAppContext)
        editorModel.videoClips = LinkedList(mVideoClipMap.values.toList())
        editorModel.audioClips = LinkedList(mAudioClipMap.values.toList())
        editorModel.mixItems = LinkedList(mStickerMap.values.toList())
        editorModel.outputPath = outputFile
        editorModel.encodeSetting = settings
        editorModel.progressCallback = mCallback
        mMediaEngine = MediaEditorProcessor(editorModel)
        mMediaEngine?.startPictureProcess()
    }

    /**
     * Safe to call before a run only in the sense that the null processor makes it a no-op.
     */
    fun cancel() {
        mMediaEngine?.cancel()
    }

    fun setCallback(callback: VideoProcessorCallback) {
        mCallback = callback
    }

    interface VideoProcessorCallback {
        fun onProgress(p: Float)
        fun onSuccess()
        fun onError(code: Int, msg: String)
    }

}
