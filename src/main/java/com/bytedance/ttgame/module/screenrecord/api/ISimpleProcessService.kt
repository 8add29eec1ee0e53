/*
 * Declares the video-processing API in three groups: light processing driven by a
 * LightProcessInfo, sample processing and clipping of ranges from a video, and simple sticker and
 * BGM editing. Each processing method returns a String, and pause, resume and delete take that
 * kind of id. Only the shorter sampleClipVideo overloads have bodies. They fill in defaults and
 * forward to the six-argument form, so an implementer writes just that one clipping method.
 */
package com.bytedance.ttgame.module.screenrecord.api

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi

interface ISimpleProcessService
    : IModuleApi, IIndieSimpleService {
    fun setDebug(debug: Boolean)

    fun init(context: Context)

    //////////////////////////////////////////
    // Lightweight processing sdk
    //////////////////////////////////////////
    fun lightProcess(
        lightProcessInfo: LightProcessInfo,
        callback: SimpleProcessCallback
    ): String

    // Takes the same LightProcessInfo as lightProcess but no callback, so its String comes back
    // synchronously.
    fun generatePreviewToken(lightProcessInfo: LightProcessInfo): String

    fun pauseTaskWithId(taskId: String): Boolean

    fun resumeTaskWithId(taskId: String): Boolean

    fun deleteTaskWithId(taskId: String): Boolean

    //////////////////////////////////////////
    // Sample processing sdk
    //////////////////////////////////////////
    fun sampleProcessVideo(
        videoPath: String,
        audioPath: String?,
        audioOffset: Long,
        videoOffset: Long,
        ranges: List<ReplayRangeInfo>,
        sampleCutResultCallback: SampleCutResultCallback
    ): String

    // Unlike sampleClipVideo, these shorter sampleProcessVideo overloads have no default body, so
    // every implementer must supply all three.
    fun sampleProcessVideo(
        videoPath: String,
        audioPath: String?,
        ranges: List<ReplayRangeInfo>,
        sampleCutResultCallback: SampleCutResultCallback
    ): String

    fun sampleProcessVideo(
        videoPath: String,
        ranges: List<ReplayRangeInfo>,
        sampleCutResultCallback: SampleCutResultCallback
    ): String

    fun sampleClipVideo(
        videoPath: String,
        audioPath: String?,
        audioOffset: Long,
        videoOffset: Long,
        ranges: List<ReplayRangeInfo>,
        sampleClipResultCallback: SampleClipResultCallback?
    ): String

    // Sets both offsets to 0L. For example, sampleClipVideo(p, "a", r, cb) becomes
    // sampleClipVideo(p, "a", 0L, 0L, r, cb).
    fun sampleClipVideo(
        videoPath: String,
        audioPath: String?,
        ranges: List<ReplayRangeInfo>,
        sampleClipResultCallback: SampleClipResultCallback?
    ): String = sampleClipVideo(videoPath, audioPath, 0L, 0L, ranges, sampleClipResultCallback)

    // Passes a null audioPath to the four-argument form, so the call ends up at the six-argument
    // form with no audio and both offsets at 0L.
    fun sampleClipVideo(
        videoPath: String,
        ranges: List<ReplayRangeInfo>,
        sampleClipResultCallback: SampleClipResultCallback?
    ): String = sampleClipVideo(videoPath, null, ranges, sampleClipResultCallback)

    //////////////////////////////////////////
    // Simple processing sdk
    //////////////////////////////////////////
    fun simpleAddSticker(
        videoPath: String,
        stickerInfo: List<ISimpleStickerInfo>,
        sampleAddStickerCallback: SampleAddStickerCallback
    ): String

    // Same as the previous overload plus a bitrate; neither has a default body.
    fun simpleAddSticker(
        videoPath: String,
        stickerInfo: List<ISimpleStickerInfo>,
        sampleAddStickerCallback: SampleAddStickerCallback,
        bitrate: Int
    ): String

    fun simpleAddBGM(
        videoInfoList: List<SimpleVideoInfo>,
        bgmInfoList: List<SimpleBGMInfo>,
        outputInfo: SimpleOutputInfo,
        simpleProcessCallback: SimpleProcessCallback
    ): String

    // Synchronous: the SimpleAssetInfo is returned directly, with no callback.
    fun assetInfoForType(
        type: SimpleAssetType,
        filePath: String
    ): SimpleAssetInfo

    fun clearOutputDir(
        context: Context,
        type: SimpleOutputDirType
    )
}
