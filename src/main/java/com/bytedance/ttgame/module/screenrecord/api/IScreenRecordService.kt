/*
 * Declares the screen-recording module API. Callers prepare an activity, start and stop a
 * recording, and then post-process, save, share or cache the resulting videos. Several methods
 * return a String, and many later methods take a String taskId. Long-running work reports back
 * through callback parameters instead of return values. Support can be queried first through
 * isSupported and isSupportInnerRecord.
 */
package com.bytedance.ttgame.module.screenrecord.api

import android.app.Activity
import android.app.Application
import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.api_common.annotations.InternalApi
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback

interface IScreenRecordService : IModuleApi {

    @InternalApi
    fun init(context: Context)

    fun isSupported(activity: Activity): Boolean

    fun isSupportInnerRecord(): Boolean

    fun setUsingInnerRecord(useInnerRecord: Boolean);

    /**
     * The two overloads differ only in the Long roundId; both return a String to the caller right
     * away.
     */
    fun startScreenRecord(config: RecordConfig): String

    fun startScreenRecord(roundId: Long, config: RecordConfig): String

    /**
     * Kotlin callers get a deprecation warning here, and the message names the separate video and
     * audio getters to use instead.
     */
    @Deprecated("Please use IRecordService.getPureRecordVideo and IRecordService.getPureRecordAudio API")
    fun getRecordSourceVideo(roundId: String?, callback: GetRecordVideoCallback?)

    fun fetchCurrentRecordingTimestamp(): Long

    fun stopScreenRecord()

    fun hasKeyMoment(taskId: String, callback: QueryKeyMomentCallback)

    fun prepare(activity: Activity, callback: ScreenRecordCallback)

    fun generateHighlightTask(config: ProcessConfig): String

    fun getReplayTrackIdForTask(taskId: String): String

    fun getWebTraffic(taskId: String, funcType: FuncType, trafficCallback: WebTrafficCallback)

    fun queryVideoProgress(aliasId: String?, callback: IProgressCallback?)

    fun postRecordProcess(taskId: String, callback: PostProcessCallback)

    /**
     * This gives a result twice: a List<String> returned at once, and results delivered later to
     * the PostProcessCallback.
     */
    fun fetchLastPendingHighlightVideos(app: Application, callback: PostProcessCallback): List<String>

    fun saveToServer(taskId: String, saveToServerCallback: SaveToServerCallback)

    fun shareVideo(
        activity: Activity,
        path: String,
        aid: String,
        shareId: String,
        serverId: Int,
        roleId: String,
        hashTag: ArrayList<String>?,
        callback: TTShareEventCallback
    )

    /**
     * Returns a Boolean and takes no arguments, so it can be checked before calling
     * shareVideoBehind.
     */
    fun shareBehindEnable(): Boolean

    /**
     * Takes the same parameters as shareVideo, plus a nullable text and a withAnchor flag.
     */
    fun shareVideoBehind(
        activity: Activity,
        path: String,
        aid: String,
        shareId: String,
        serverId: Int,
        roleId: String,
        text: String?,
        hashTag: ArrayList<String>?,
        withAnchor: Boolean,
        callback: TTShareEventCallback
    )

    fun setMainProcessName(mainProcessName: String)

    fun requestNeedUpdate(callback: INeedUpdateCallback)

    fun downloadMaterial(callback: IDownloadMaterialCallback)

    fun calculateCacheSize(callback: ICalculateCacheCallback)

    fun clearCache()

    fun setLibLoaderClassName(loaderClassName: String)

    fun enableAudioRealTime(context: Context): Boolean

    /**
     * pause, resume and delete each take the taskId and report success only as a Boolean.
     */
    fun pauseTaskWithId(taskId: String): Boolean

    fun resumeTaskWithId(taskId: String): Boolean

    fun deleteTaskWithId(taskId: String): Boolean

    fun fetchUserVideoList(context: Context, params: Map<String, Any>, callback: FetchMarketingCallback)

    fun deleteVideoRecord(context: Context, params: Map<String, Any>, callback: DeleteVideoRecordCallback)

    /**
     * The return type is nullable, so callers must handle a null handler for the given
     * VideoFileInfo.
     */
    fun obtainDownloadHandler(app: Application, videoFileInfo: VideoFileInfo): IVideoDownloadHandler?

    fun setUploadMaxSpeed(speed: Int, taskId: String): Boolean

    fun deleteLocalFile(filePath: String?): Boolean

    fun isAudioHookEnable(context: Context): Boolean

    /**
     * Has the same shape as the three-argument sampleProcessVideo in ISimpleProcessService: one
     * video path, the ranges to keep, and a callback. It returns a String.
     */
    fun sampleProcessVideo(
        videoPath: String,
        ranges: List<ReplayRangeInfo>,
        sampleCutResultCallback: SampleCutResultCallback
    ): String
}
