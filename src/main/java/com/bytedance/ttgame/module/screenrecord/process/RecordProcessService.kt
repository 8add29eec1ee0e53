package com.bytedance.ttgame.module.screenrecord.process

import android.app.Application
import android.content.Context
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.screenrecord.CutInfo
import com.bytedance.ttgame.module.screenrecord.GetRecordVideoError
import com.bytedance.ttgame.module.screenrecord.IProcessTask
import com.bytedance.ttgame.module.screenrecord.IProcessTask.TaskHighlightProcessStatus
import com.bytedance.ttgame.module.screenrecord.NetCommonError
import com.bytedance.ttgame.module.screenrecord.PostProcessError
import com.bytedance.ttgame.module.screenrecord.PostProcessException
import com.bytedance.ttgame.module.screenrecord.ProcessTracker
import com.bytedance.ttgame.module.screenrecord.TaskQueueManager
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.WrapperGSDKError
import com.bytedance.ttgame.module.screenrecord.api.*
import com.bytedance.ttgame.module.screenrecord.lib.common.CommonUtil
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.lib.common.StorageManager
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import com.bytedance.ttgame.module.screenrecord.net.AiBuildInfoList
import com.bytedance.ttgame.module.screenrecord.net.BaseResponse
import com.bytedance.ttgame.module.screenrecord.net.INetApi
import com.bytedance.ttgame.module.screenrecord.net.ProcessedVideos
import com.bytedance.ttgame.module.screenrecord.net.UploadVideoUnit
import com.bytedance.ttgame.module.screenrecord.process.simple.nextTaskId
import com.bytedance.ttgame.module.screenrecord.recoder.RecordManager
import com.bytedance.ttgame.module.screenrecord.uploader.IVideoUploader
import com.bytedance.ttgame.module.screenrecord.uploader.IVideoUploaderListener
import com.bytedance.ttgame.module.screenrecord.uploader.V2VideoUploader
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/**
 * The record module's data side: highlight tasks over a recorded video (key moments from the
 * server, cut by FFmpeg in the worker service, uploaded, then processed and polled on the server),
 * saving a recording to the server, and the user's video records on the server.
 */
class RecordProcessService : IRecordProcessService {
    private var mAppContext: Context? = null
    private var mNetApi: INetApi? = null
    private var mEditorService: IVEVideoEditorService? = null
    private var mDownloadService: IReplayDownloadService? = null
    private var mInjector: IProcessInjector? = null
    private val gson = Gson()
    // aliasId -> (play url, cover url) of the videos the server has answered with
    private val mVideoUrls = ConcurrentHashMap<String, Pair<String, String>>()

    override fun setInjector(injector: IProcessInjector?) {
        mInjector = injector
    }

    override fun init(context: Context, iOldNetApi: Any?, veEditorService: IVEVideoEditorService?, iDownloadService: IReplayDownloadService?) {
        mAppContext = context.applicationContext
        mNetApi = iOldNetApi as INetApi?
        mEditorService = veEditorService?.apply { init(context) }
        mDownloadService = iDownloadService
        Timber.tag("screenrecord-debug").d("RecordProcessService init")
    }

    /**
     * The task of that id: one made by generateHighlightTask, or else one over the recording of
     * that round.
     */
    private fun obtainTask(taskId: String): RecordProcessTask? {
        (TaskQueueManager.obtainBaseProcessTask(taskId) as RecordProcessTask?)?.let { return it }
        val video = RecordManager.getRecordSourceVideo(taskId)
        if (!video.gsdkError.isSuccess) return null
        return initTask(taskId, ProcessConfig("", CutMode.AI, video.videoPath, null,
            ReplayManager.innerConfig?.serverId ?: 0, ReplayManager.innerConfig?.roleId, 0))
    }

    private fun initTask(taskId: String, config: ProcessConfig): RecordProcessTask {
        val task = RecordProcessTask(taskId, config)
        task.mProcessInfo = IProcessTask.ProcessInfo(config.videoPath, mAppContext = mAppContext)
        TaskQueueManager.mProcessTaskMap[taskId] = task
        return task
    }

    override fun generateHighlightTask(config: ProcessConfig): String {
        val task = initTask(nextTaskId(), config)
        startTask(task)
        return task.mTaskId
    }

    override fun postRecordProcess(taskId: String, callback: PostProcessCallback) {
        val task = obtainTask(taskId)
        if (task == null) {
            callback.onResult(PostProcessResult(taskId, GetRecordVideoError.ROUND_ID_ERROR.toGSDKError()))
            return
        }
        // Under the task's lock, so a result set meanwhile is either seen here or sent to this
        // callback.
        val result = synchronized(task) { task.result.also { if (it == null) task.callbacks.add(callback) } }
        if (result != null) callback.onResult(result) else startTask(task)
    }

    /**
     * Tasks run one at a time on the module's worker thread, in the order they were queued.
     */
    private fun startTask(task: RecordProcessTask) {
        if (task.mTaskStatus != IProcessTask.TaskStatus.IDLE) return
        task.mTaskStatus = IProcessTask.TaskStatus.CLICK_PROCESS
        TaskQueueManager.putHighlightTaskInQueue(Runnable {
            Util.worker.execute {
                synchronized(task) {
                    if (task.mTaskStatus != IProcessTask.TaskStatus.CLICK_DELETE && task.mTaskStatus != IProcessTask.TaskStatus.DELETE) {
                        task.mTaskStatus = IProcessTask.TaskStatus.PROCESS
                    }
                }
                task.mProcessTracker.processStart()
                val result = try {
                    process(task)
                } catch (e: Throwable) {
                    Timber.tag("screenrecord-debug").e(e)
                    PostProcessResult(task.mTaskId, postProcessError(e))
                }
                task.mProcessTracker.processEnd(gsdkError = result.gsdkError)
                task.mTaskStatus = if (result.gsdkError.isSuccess) IProcessTask.TaskStatus.SUCCESS else IProcessTask.TaskStatus.ERROR
                synchronized(task) { task.result = result }
                task.callbacks.forEach { it.onResult(result) }
                TaskQueueManager.executeNextHighlightTask()
            }
        })
    }

    private fun step(task: RecordProcessTask, status: TaskHighlightProcessStatus) {
        if (task.mTaskStatus == IProcessTask.TaskStatus.CLICK_DELETE || task.mTaskStatus == IProcessTask.TaskStatus.DELETE) {
            throw PostProcessException(PostProcessError.DELETE_HIGHLIGHT_TASK, gsdkError = WrapperGSDKError(-120003))
        }
        task.mTaskHighlightStatus = status
    }

    private fun process(task: RecordProcessTask): PostProcessResult {
        val videoPath = task.config.videoPath
        if (videoPath.isNullOrEmpty() || !File(videoPath).exists()) {
            throw PostProcessException(PostProcessError.ROUND_ID_ERROR, gsdkError = WrapperGSDKError(-120006))
        }
        step(task, TaskHighlightProcessStatus.REQUEST_KEY_MOMENT)
        val moments = keyMoments(task)
        if (moments.buildInfoList.isEmpty()) {
            throw PostProcessException(PostProcessError.NO_HIGHLIGHT, gsdkError = WrapperGSDKError(-121001, msg = "no key moment"))
        }
        step(task, TaskHighlightProcessStatus.CUT)
        val dir = File(rootDir(), "highlight_${task.mTaskId}").apply { mkdirs() }
        val cuts = ArrayList(moments.buildInfoList.mapIndexed { i, it ->
            CutInfo(it.startTm, it.endTm, File(dir, "$i.mp4").absolutePath, uniqueName = it.name)
        })
        task.mProcessTracker.cutStart()
        FFmpegProxy(mAppContext!!).cutVideo(false, videoPath, cuts, task).blockingFirst()
        step(task, TaskHighlightProcessStatus.UPLOAD_VIDEOS)
        val units = cuts.map { UploadVideoUnit(upload(task, File(it.outPath), FuncType.PROCESS), it.uniqueName) }
        step(task, TaskHighlightProcessStatus.UPLOAD_FRAGMENTS)
        uploadFragments(task, moments.aliasId.orEmpty(), units)
        step(task, TaskHighlightProcessStatus.LOOP_QUERY)
        savePending(task.mTaskId, true)
        val result = loopQuery(task.mTaskId, moments.aliasId.orEmpty()) { p -> task.callbacks.forEach { it.onProgress(p) } }
        savePending(task.mTaskId, false)
        step(task, TaskHighlightProcessStatus.SUCCESS)
        return result
    }

    /**
     * The highlight ranges the server picks from the task's info json; asked once per task.
     */
    private fun keyMoments(task: RecordProcessTask): AiBuildInfoList {
        task.keyMoments?.let { return it }
        val config = task.config
        val resp = mNetApi!!.uploadCpJson(params(task, "round_id" to task.mTaskId, "info_json" to config.infoJson,
            "cut_mode" to (config.cutMode ?: CutMode.AI).name, "extra_info" to config.extraInfo.orEmpty(),
            "biz_type" to config.bizType.orEmpty())).blockingFirst()
        checkResponse(resp.code, resp.message, resp.logId, PostProcessError.GET_AI_JSON_ERROR)
        return (resp.data ?: AiBuildInfoList()).also { task.keyMoments = it }
    }

    private fun uploadFragments(task: RecordProcessTask, aliasId: String, units: List<UploadVideoUnit>): String {
        val resp = mNetApi!!.uploadVids(params(task, "round_id" to task.mTaskId, "alias_id" to aliasId,
            "vids" to gson.toJson(units))).blockingFirst()
        checkResponse(resp.code, resp.message, resp.logId, PostProcessError.UPLOAD_TO_SERVER_UPLOAD_ERROR)
        return resp.data?.uploadId.orEmpty()
    }

    /**
     * Uploads one file to the video cloud with the credentials the server signs for it and gives
     * the cloud's video id.
     */
    private fun upload(task: RecordProcessTask, file: File, funcType: FuncType, onProgress: ((Float) -> Unit)? = null): String {
        val sign = mNetApi!!.fetchVCloudConfig(params(task)).blockingFirst()
        checkResponse(sign.code, sign.message, sign.logId, PostProcessError.UPLOAD_TO_VCLOUD_AUTH_INVALID)
        val done = CountDownLatch(1)
        var vid: String? = null
        var failCode = 0L
        task.mProcessTracker.uploadStart()
        val uploader = V2VideoUploader().also { task.uploader = it }
        uploader.init(sign.data.toConfig(), sign.data.userKey, task.config.uploadMaxSpeed, file, object : IVideoUploaderListener {
            override fun onProgress(progress: Float) { onProgress?.invoke(progress) }
            override fun onSuccess(videoId: String) { vid = videoId; done.countDown() }
            override fun onError(errorCode: Long) { failCode = errorCode; done.countDown() }
        })
        uploader.start()
        done.await()
        uploader.close()
        task.uploader = null
        task.traffic.merge(funcType, file.length(), Long::plus)
        return vid ?: throw PostProcessException(PostProcessError.UPLOAD_TO_VCLOUD_ERROR, failCode.toInt(),
            gsdkError = WrapperGSDKError(-129999, additionalInfo = "upload error: $failCode"))
    }

    /**
     * Polls the server's processing of a round until every video is done, at the settings'
     * interval.
     */
    private fun loopQuery(roundId: String, aliasId: String, progress: (Float) -> Unit): PostProcessResult {
        repeat(QUERY_TIMES) {
            val resp = mNetApi!!.queryProcessedVideos(params(null, "round_id" to roundId, "alias_id" to aliasId)).blockingFirst()
            checkResponse(resp.code, resp.message, resp.logId, PostProcessError.UPLOAD_TO_SERVER_CONVERT_ERROR)
            val videos = resp.data?.videos.orEmpty()
            videos.firstOrNull { it.retCode != 0 }?.let {
                throw PostProcessException(PostProcessError.UPLOAD_TO_SERVER_CONVERT_ERROR, it.retCode,
                    gsdkError = NetCommonError.toGSDKError(it.retCode, logId = resp.logId))
            }
            if (videos.isNotEmpty() && videos.all { it.progress >= 1f }) {
                return PostProcessResult(roundId, WrapperGSDKError.toSuccess(), videos.map { toConvertResult(it) }.toTypedArray())
            }
            progress(if (videos.isEmpty()) 0f else videos.map { it.progress }.average().toFloat())
            Thread.sleep(ScreenRecordSettings.processPollingInterval() * 1000)
        }
        throw PostProcessException(PostProcessError.UPLOAD_TO_SERVER_TIME_OUT, gsdkError = WrapperGSDKError(-129999, additionalInfo = "query time out"))
    }

    private fun toConvertResult(it: ProcessedVideos): ConvertResult {
        mVideoUrls[it.aid] = it.url to it.coverUrl
        return ConvertResult(it.aid, it.shareId, it.vid, it.roundId, it.url, "", it.type, it.coverUrl, "", it.templateExtra, it.md5)
    }

    /**
     * Rounds whose server processing was started and not yet answered, kept for
     * fetchLastPendingHighlightVideos after a restart.
     */
    @Synchronized
    private fun savePending(roundId: String, add: Boolean) {
        val sp = mAppContext!!.getSharedPreferences(StorageManager.SP_FILE_NAME, Context.MODE_PRIVATE)
        val ids = sp.getStringSet(StorageManager.SP_KEY_PENDING_QUERY_IDS, emptySet())!!.toMutableSet()
        if (add) ids.add(roundId) else ids.remove(roundId)
        sp.edit().putStringSet(StorageManager.SP_KEY_PENDING_QUERY_IDS, ids).apply()
    }

    override fun fetchLastPendingHighlightVideos(app: Application, callback: PostProcessCallback): List<String> {
        if (mAppContext == null) mAppContext = app
        val ids = app.getSharedPreferences(StorageManager.SP_FILE_NAME, Context.MODE_PRIVATE)
            .getStringSet(StorageManager.SP_KEY_PENDING_QUERY_IDS, emptySet())!!.toList()
        Schedulers.io().scheduleDirect {
            ids.forEach { id ->
                val result = try {
                    loopQuery(id, "") { callback.onProgress(it) }
                } catch (e: Throwable) {
                    PostProcessResult(id, postProcessError(e))
                }
                savePending(id, false)
                callback.onResult(result)
            }
        }
        return ids
    }

    override fun saveToServer(taskId: String, saveToServerCallback: SaveToServerCallback) {
        val task = obtainTask(taskId)
        val video = task?.config?.videoPath
        if (task == null || video.isNullOrEmpty() || !File(video).exists()) {
            saveToServerCallback.onResult(SaveToServerResult(GetRecordVideoError.FILE_NOT_EXIST.toGSDKError(), taskId))
            return
        }
        Schedulers.io().scheduleDirect {
            val result = try {
                val vid = upload(task, File(video), FuncType.SAVE_TO_SERVER) { saveToServerCallback.onProgress(it) }
                uploadFragments(task, "", listOf(UploadVideoUnit(vid)))
                SaveToServerResult(WrapperGSDKError.toSuccess(), taskId)
            } catch (e: Throwable) {
                Timber.tag("screenrecord-debug").e(e)
                SaveToServerResult(postProcessError(e), taskId)
            }
            saveToServerCallback.onResult(result)
        }
    }

    private fun params(task: RecordProcessTask?, vararg extra: Pair<String, String>): MutableMap<String, String> {
        val config = ReplayManager.innerConfig
        return mutableMapOf(
            "sdk_open_id" to config?.sdkOpenId.orEmpty(),
            "server_id" to (task?.config?.serverId ?: config?.serverId ?: 0).toString(),
            "role_id" to (task?.config?.roleId ?: config?.roleId).orEmpty(),
            *extra
        )
    }

    private fun checkResponse(code: Int, message: String?, logId: String?, error: PostProcessError) {
        if (code != 0) {
            throw PostProcessException(error, code, message.orEmpty(), NetCommonError.toGSDKError(code, message.orEmpty(), logId.orEmpty()))
        }
    }

    /**
     * The blocking calls hand a checked PostProcessException on wrapped in a RuntimeException.
     */
    private fun postProcessError(e: Throwable): GSDKError =
        WrapperGSDKError.getPostProcessGSDKError(e.cause as? PostProcessException ?: e)

    private fun netError(e: Throwable): GSDKError =
        NetCommonError.toGSDKError(NetCommonError.CODE_SERVER_NETWORK_ERROR, e.message.orEmpty(), "")

    private fun <T> parse(raw: String, type: TypeToken<BaseResponse<T>>): BaseResponse<T> = gson.fromJson(raw, type.type)

    override fun fetchUserVideoList(context: Context, params: Map<String, Any>, callback: FetchMarketingCallback) {
        mNetApi!!.fetchUserVideoList(params.mapValues { it.value.toString() }.toMutableMap())
            .subscribeOn(Schedulers.io())
            .subscribe({ raw ->
                val resp = parse(raw, object : TypeToken<BaseResponse<ResponseData>>() {})
                val data = resp.data
                if (resp.code != 0 || data == null) {
                    callback.onFail(NetCommonError.toGSDKError(resp.code, resp.message, resp.logId))
                } else {
                    callback.onSuccess(mapOf("balance" to data.balance, "video_list" to data.videoList.orEmpty(),
                        "current_page" to data.currentPage, "total_page_count" to data.totalPageCount,
                        "total_video_count" to data.totalVideoCount, "has_more" to data.hasMore))
                }
            }, { callback.onFail(netError(it)) })
    }

    override fun deleteVideoRecord(context: Context, params: Map<String, Any>, callback: DeleteVideoRecordCallback) {
        mNetApi!!.deleteVideoRecord(params.mapValues { it.value.toString() }.toMutableMap())
            .subscribeOn(Schedulers.io())
            .subscribe({ raw ->
                val resp = parse(raw, object : TypeToken<BaseResponse<Any>>() {})
                callback.onResult(if (resp.code == 0) WrapperGSDKError.toSuccess() else NetCommonError.toGSDKError(resp.code, resp.message, resp.logId))
            }, { callback.onResult(netError(it)) })
    }

    override fun queryShareInfo(roleId: String?, serverId: Int, aliasId: String?, extra: JSONObject?, callback: QueryShareInfoCallback) {
        Schedulers.io().scheduleDirect {
            try {
                val resp = mNetApi!!.queryShareInfo(mutableMapOf("sdk_open_id" to ReplayManager.innerConfig?.sdkOpenId.orEmpty(),
                    "role_id" to roleId.orEmpty(), "server_id" to serverId.toString(), "alias_id" to aliasId.orEmpty(),
                    "extra" to (extra ?: JSONObject()).toString(), "country_code" to mInjector?.getCountryCodeByIpSync().orEmpty())).blockingGet()
                if (resp.code == 0) {
                    callback.onResult(WrapperGSDKError.toSuccess(), resp.data?.info.orEmpty(), resp.data?.shareId.orEmpty())
                } else {
                    callback.onResult(NetCommonError.toGSDKError(resp.code, resp.message, resp.logId), "", "")
                }
            } catch (e: Throwable) {
                callback.onResult(netError(e), "", "")
            }
        }
    }

    override fun fetchVideoListWithAliasIds(serverId: Int, roleId: String?, aliasIdList: List<String>, callback: FetchVideoListCallback) {
        mNetApi!!.queryProcessedVideosV2(mutableMapOf("sdk_open_id" to ReplayManager.innerConfig?.sdkOpenId.orEmpty(),
            "server_id" to serverId.toString(), "role_id" to roleId.orEmpty(), "alias_id" to aliasIdList.joinToString(",")))
            .subscribeOn(Schedulers.io())
            .subscribe({ resp ->
                if (resp.code != 0) {
                    callback.onResult(NetCommonError.toGSDKError(resp.code, resp.message, resp.logId), emptyList())
                } else {
                    callback.onResult(WrapperGSDKError.toSuccess(), resp.data?.videos.orEmpty().map {
                        mVideoUrls[it.aid] = it.url to it.coverUrl
                        ReplayVideoInfo().apply {
                            videoType = it.type; aliasId = it.aid; vid = it.vid; playUrl = it.url; coverUrl = it.coverUrl
                            taskId = it.roundId; templateExtra = it.templateExtra; md5 = it.md5
                        }
                    })
                }
            }, { callback.onResult(netError(it), emptyList()) })
    }

    override fun fetchOtherVideoList(serverId: Int, roleId: String?, targetServerId: Int, targetRoleId: String?, pageToken: String?, count: Int, callback: FetchOtherVideoCallback) {
        mNetApi!!.fetchUserVideoList(mutableMapOf("sdk_open_id" to ReplayManager.innerConfig?.sdkOpenId.orEmpty(),
            "server_id" to serverId.toString(), "role_id" to roleId.orEmpty(), "target_server_id" to targetServerId.toString(),
            "target_role_id" to targetRoleId.orEmpty(), "page_token" to pageToken.orEmpty(), "count" to count.toString()))
            .subscribeOn(Schedulers.io())
            .subscribe({ raw ->
                val resp = parse(raw, object : TypeToken<BaseResponse<JsonObject>>() {})
                val data = resp.data
                if (resp.code != 0 || data == null) {
                    callback.onResult(NetCommonError.toGSDKError(resp.code, resp.message, resp.logId), VideoInfoData())
                } else {
                    callback.onResult(WrapperGSDKError.toSuccess(), VideoInfoData().apply {
                        this.pageToken = data.get("page_token")?.asString.orEmpty()
                        hasMore = data.get("has_more")?.asBoolean ?: false
                        videoInfoList = gson.fromJson(data.get("video_list") ?: JsonArray(),
                            object : TypeToken<List<ReplayVideoInfo>>() {}.type)
                    })
                }
            }, { callback.onResult(netError(it), VideoInfoData()) })
    }

    override fun queryVideoProgress(aliasId: String?, callback: IProgressCallback?) {
        mNetApi!!.queryProcessedVideosV2(params(null, "alias_id" to aliasId.orEmpty()))
            .subscribeOn(Schedulers.io())
            .subscribe({ resp ->
                if (resp.code != 0) {
                    callback?.onResult(NetCommonError.toGSDKError(resp.code, resp.message, resp.logId), aliasId, 0f)
                } else {
                    callback?.onResult(WrapperGSDKError.toSuccess(), aliasId, resp.data?.videos?.firstOrNull()?.progress ?: 0f)
                }
            }, { callback?.onResult(netError(it), aliasId, 0f) })
    }

    override fun obtainDownloadHandler(app: Application, videoFileInfo: VideoFileInfo): IVideoDownloadHandler? {
        val urls = mVideoUrls[videoFileInfo.aliasId] ?: try {
            mNetApi!!.queryProcessedVideosV2(params(null, "alias_id" to videoFileInfo.aliasId)).blockingGet()
                .data?.videos?.firstOrNull()?.let { toConvertResult(it); it.url to it.coverUrl }
        } catch (e: Throwable) {
            Timber.tag("screenrecord-debug").e(e)
            null
        } ?: return null
        return mDownloadService?.obtainHandler(app, urls.first, urls.second, videoFileInfo, false)
    }

    override fun hasKeyMoment(taskId: String, callback: QueryKeyMomentCallback) {
        val task = obtainTask(taskId) ?: return callback.onResult(GetRecordVideoError.ROUND_ID_ERROR.toGSDKError(), false)
        Schedulers.io().scheduleDirect {
            try {
                val moments = keyMoments(task)
                callback.onResult(WrapperGSDKError.toSuccess(), moments.buildInfoList.isNotEmpty(),
                    moments.templateInfoInfoList.map { it.templateExtra },
                    moments.templateInfoInfoList.map { it.coverEditInfo.orEmpty() },
                    moments.buildInfoList.map { ReplayRangeInfo(it.startTm, it.endTm, it.name, it.aliasId, it.highlightName) })
            } catch (e: Throwable) {
                callback.onResult(postProcessError(e), false)
            }
        }
    }

    override fun hasCollection(taskId: String, callback: QueryCollectionCallback) {
        val task = obtainTask(taskId) ?: return callback.onResult(GetRecordVideoError.ROUND_ID_ERROR.toGSDKError(), false)
        Schedulers.io().scheduleDirect {
            try {
                val moments = keyMoments(task)
                callback.onResult(WrapperGSDKError.toSuccess(), moments.patterns.isNotEmpty(), moments.aliasId.orEmpty(),
                    moments.collectionCoverEditInfo.orEmpty(),
                    moments.patterns.map { ReplayRangeInfo(it.startTm, it.endTm, it.name, it.aliasId, it.highlightName) })
            } catch (e: Throwable) {
                callback.onResult(postProcessError(e), false)
            }
        }
    }

    override fun hasPictureList(taskId: String, callback: QueryPictureListCallback) {
        val task = obtainTask(taskId) ?: return callback.onResult(GetRecordVideoError.ROUND_ID_ERROR.toGSDKError(), false)
        Schedulers.io().scheduleDirect {
            try {
                val resp = mNetApi!!.pickPictures(params(task, "round_id" to taskId, "info_json" to task.config.infoJson,
                    "pictures" to gson.toJson(task.config.picturePathMap?.keys.orEmpty()))).blockingGet()
                checkResponse(resp.code, resp.message, resp.logId, PostProcessError.GET_AI_JSON_ERROR)
                val names = resp.data?.toPictureNameList().orEmpty()
                callback.onResult(WrapperGSDKError.toSuccess(), names.isNotEmpty(), resp.data?.aliasId.orEmpty(), names)
            } catch (e: Throwable) {
                callback.onResult(postProcessError(e), false)
            }
        }
    }

    override fun generateHighLightCover(taskId: String?, coverInfo: String?, callback: GenerateHighLightCoverListener?) {
        val task = taskId?.let { obtainTask(it) }
        val editor = mEditorService
        if (task == null || editor == null) {
            callback?.onResult(WrapperGSDKError(-129999, additionalInfo = "no task or no video editor"))
            return
        }
        editor.generateHighLightCover(task.mProcessTracker, task.config.videoPath.orEmpty(), task.config.localExtraInfo, coverInfo, callback)
    }

    override fun getReplayTrackIdForTask(taskId: String): String = obtainTask(taskId)?.mReplayTraceId ?: ""

    override fun setUploadMaxSpeed(speed: Int, roundId: String): Boolean {
        val task = obtainTask(roundId) ?: return false
        task.config.uploadMaxSpeed = speed
        task.uploader?.setUploadSpeed(speed)
        return true
    }

    /**
     * The megabytes the task's uploads for that work sent; false while it has sent none.
     */
    override fun getWebTraffic(taskId: String, funcType: FuncType, trafficCallback: WebTrafficCallback) {
        val bytes = obtainTask(taskId)?.traffic?.get(funcType)
        trafficCallback.onResult(bytes != null, (bytes ?: 0L) / 1024f / 1024f)
    }

    override fun deleteTaskWithId(taskId: String): Boolean {
        val task = TaskQueueManager.obtainBaseProcessTask(taskId) ?: return false
        task.deleteProcess()
        return true
    }

    override fun pauseTaskWithId(taskId: String): Boolean = TaskQueueManager.obtainBaseProcessTask(taskId)?.pauseProcess() ?: false

    override fun resumeTaskWithId(taskId: String): Boolean = TaskQueueManager.obtainBaseProcessTask(taskId)?.resumeProcess() ?: false

    override fun requestNeedUpdate(callback: INeedUpdateCallback) {
        mEditorService?.requestNeedUpdate(callback) ?: callback.onResult(false, 0)
    }

    override fun downloadMaterial(callback: IDownloadMaterialCallback) {
        mEditorService?.downloadMaterial(callback) ?: callback.onError(WrapperGSDKError(-129999, additionalInfo = "no video editor"))
    }

    override fun deleteLocalFile(filePath: String?): Boolean {
        val file = File(filePath ?: return false)
        return file.isFile && file.delete()
    }

    /**
     * The material cache: the editor's resources under the app's external cache, with what the
     * editor keeps itself.
     */
    private fun cacheDir(): File? = mAppContext?.externalCacheDir?.let { File(it, StorageManager.VE_RES_DIR) }

    override fun calculateCacheSize(callback: ICalculateCacheCallback) {
        val own = cacheDir()?.walkBottomUp()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
        mEditorService?.calculateCacheSize(object : ICalculateCacheCallback {
            override fun onResult(cacheSize: Long) = callback.onResult(own + cacheSize)
        }) ?: callback.onResult(own)
    }

    override fun clearCache() {
        cacheDir()?.let { CommonUtil.removeDir(it.absolutePath) }
        mEditorService?.clearCache()
    }

    private fun rootDir(): File {
        if (StorageManager.rootDir == null) StorageManager.initDirs(mAppContext!!)
        return StorageManager.rootDir!!
    }

    companion object {
        private const val QUERY_TIMES = 60
    }

    class RecordProcessTask(override var mTaskId: String, val config: ProcessConfig) : IProcessTask {
        @Volatile
        override var mTaskStatus: IProcessTask.TaskStatus = IProcessTask.TaskStatus.IDLE
        override var mTaskHighlightStatus: TaskHighlightProcessStatus = TaskHighlightProcessStatus.IDLE
        override var mProcessType: Int = (config.cutMode ?: CutMode.AI).ordinal
        override var mProcessInfo: IProcessTask.ProcessInfo? = null
        override var mProcessTracker: ProcessTracker = ProcessTracker(this)
        override var mReplayTraceId: String = Util.getTraceId(config.serverId, config.roleId, ReplayManager.appId, ReplayManager.deviceId)
        override var mPauseTimes = 0
        override var mRetryTimes = 0
        override var mGpmBeginEventStatus = 0
        val callbacks = CopyOnWriteArrayList<PostProcessCallback>()
        var result: PostProcessResult? = null
        var keyMoments: AiBuildInfoList? = null
        var uploader: IVideoUploader? = null
        val traffic = ConcurrentHashMap<FuncType, Long>()

        // The cut runs in the worker service and the upload in the cloud's uploader: neither
        // can be held, so a task is not paused.
        override fun pauseProcess(): Boolean = false

        override fun resumeProcess(): Boolean = false

        override fun deleteProcess() {
            TaskQueueManager.mProcessTaskMap.remove(mTaskId)
            synchronized(this) {
                if (mTaskStatus.isRunning()) {
                    mTaskStatus = IProcessTask.TaskStatus.CLICK_DELETE
                } else {
                    mTaskStatus = IProcessTask.TaskStatus.DELETE
                }
            }
        }

        override fun debugProcessMonitor(event: String, status: Int, resultCode: Number, processType: Int?, totalSize: Long?, version: Int?,
                                         sliceNum: Int?, limitSpeed: Long?, duration: Long, extra: String, socketNum: Int?, optimize: Int?,
                                         concurrentFactor: Int?) {
            Util.debugProcessMonitor(event, status, processType ?: mProcessType, resultCode, mPauseTimes, mRetryTimes, mTaskId,
                duration, totalSize, version, sliceNum, limitSpeed, extra, socketNum, optimize, concurrentFactor)
        }
    }
}
