/*
 * Declares the processing-side service: internal setup through setInjector and init, server
 * queries for video lists, share info and progress, highlight task creation and control, material
 * download, and cache management. Most calls report through a dedicated callback.
 * setUploadMaxSpeed, task delete, pause and resume, and deleteLocalFile instead return a Boolean
 * directly. Highlight work is addressed by a taskId string. It also extends IModuleApi and
 * IIndieProcessService.
 */
package com.bytedance.ttgame.module.screenrecord.api

import android.app.Application
import android.content.Context

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.api_common.annotations.InternalApi

import org.json.JSONObject

/**
 * 数据处理部分
 */
interface IRecordProcessService : IModuleApi, IIndieProcessService {
    @InternalApi
    fun setInjector(injector: IProcessInjector?)

    /**
     * veEditorService and iDownloadService default to null, so Kotlin callers may omit them, but
     * Java callers must pass all four arguments; iOldNetApi is typed only as Any?.
     */
    @InternalApi
    fun init(context: Context,
             iOldNetApi: Any?,
             veEditorService: IVEVideoEditorService? = null,
             iDownloadService: IReplayDownloadService? = null)

    fun fetchVideoListWithAliasIds(serverId: Int, roleId: String?, aliasIdList:List<String>, callback: FetchVideoListCallback)

    fun fetchUserVideoList(context: Context, params: Map<String, Any>, callback: FetchMarketingCallback)

    fun requestNeedUpdate(callback: INeedUpdateCallback)

    fun setUploadMaxSpeed(speed: Int, roundId: String): Boolean

    fun queryShareInfo(roleId: String?, serverId: Int, aliasId: String?, extra: JSONObject?, callback: QueryShareInfoCallback)

    /**
     * Returns a nullable handler, so callers must check for null before use.
     */
    fun obtainDownloadHandler(app: Application, videoFileInfo: VideoFileInfo): IVideoDownloadHandler?

    fun deleteVideoRecord(context: Context, params: Map<String, Any>, callback: DeleteVideoRecordCallback)

    fun queryVideoProgress(aliasId: String?, callback: IProgressCallback?)

    fun fetchOtherVideoList(serverId: Int, roleId: String?, targetServerId: Int, targetRoleId: String?, pageToken: String?, count: Int, callback: FetchOtherVideoCallback)

    fun getReplayTrackIdForTask(taskId: String): String

    fun generateHighlightTask(config: ProcessConfig): String

    /**
     * Every parameter, including the listener, is nullable.
     */
    fun generateHighLightCover(taskId: String?, coverInfo: String?, callback: GenerateHighLightCoverListener?)

    fun hasKeyMoment(taskId: String, callback: QueryKeyMomentCallback)

    fun postRecordProcess(taskId: String, callback: PostProcessCallback)

    /**
     * Returns a List<String> synchronously while also taking a callback.
     */
    fun fetchLastPendingHighlightVideos(
        app: Application,
        callback: PostProcessCallback
    ): List<String>

    fun saveToServer(taskId: String, saveToServerCallback: SaveToServerCallback)

    fun deleteTaskWithId(taskId: String): Boolean

    fun pauseTaskWithId(taskId: String): Boolean

    fun resumeTaskWithId(taskId: String): Boolean

    fun downloadMaterial(callback: IDownloadMaterialCallback)

    fun hasPictureList(taskId: String, callback: QueryPictureListCallback)

    fun hasCollection(taskId: String, callback: QueryCollectionCallback)

    fun getWebTraffic(taskId: String, funcType: FuncType, trafficCallback: WebTrafficCallback)


    /**
     * Accepts a null path and reports the outcome as a Boolean.
     */
    fun deleteLocalFile(filePath: String?) : Boolean

    fun calculateCacheSize(callback: ICalculateCacheCallback)

    fun clearCache()
}
