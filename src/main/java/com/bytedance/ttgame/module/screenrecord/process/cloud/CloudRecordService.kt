package com.bytedance.ttgame.module.screenrecord.process.cloud

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.screenrecord.ScreenRecordErrorCode
import com.bytedance.ttgame.module.screenrecord.api.ReplayGlobal
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.CloudBattleHighlightStatusCallback
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.CloudRecordError
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.CloudRecordResult
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.CloudVideoResultCallback
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.DeleteCloudVideoCallback
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.GMReplayHighLightCloudConfig
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.HighlightCloudVideoExistListener
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.ICloudProgressable
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.ICloudRecordService
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import com.bytedance.ttgame.module.screenrecord.net.ttnetimpl.INetRetrofitApi
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants
import com.google.gson.Gson
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The role's videos kept on the video server (listed and deleted by alias id, battles' highlight
 * status) and the highlight tasks the server cuts from a battle: a task's cp json goes up with its
 * round id, its status is polled every server_process_polling_interval seconds while not paused,
 * and the finished videos are listed by their alias ids. Tasks live in preferences, so a task not
 * finished before the app ended (and not running now) is handed back by
 * fetchCloudPendingHighlightVideos.
 */
class CloudRecordService : ICloudRecordService {

    private class ServerError(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val worker = Executors.newCachedThreadPool()
    private val lock = Object()
    @Volatile
    private var paused = false
    private val running = ConcurrentHashMap.newKeySet<String>()

    private val api: INetRetrofitApi by lazy {
        ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(RocketConstants.GSDK_SERVER_URL)
            .create(INetRetrofitApi::class.java)
    }

    // taskId -> the task's config (json); the finished ones also have their video's name in videoNames.
    private val tasks: SharedPreferences by lazy { prefs("gsdk_cloud_record_tasks") }
    private val videoNames: SharedPreferences by lazy { prefs("gsdk_cloud_record_videos") }

    private fun prefs(name: String) = ModuleManager.getAppContext()!!.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun init(roleId: String, serverId: Int) {
        ReplayGlobal.getInstance().roleId = roleId
        ReplayGlobal.getInstance().serverId = serverId
    }

    private fun params(roleId: String = ReplayGlobal.getInstance().roleId,
                       serverId: Int = ReplayGlobal.getInstance().serverId): MutableMap<String, String> = mutableMapOf(
        "sdk_open_id" to (ModuleManager.getService(IGameSdkConfigService::class.java)?.getUniqueId() ?: ""),
        "role_id" to roleId,
        "server_id" to serverId.toString()
    )

    /** The answer's data; a code other than 0 is thrown as the server's error. */
    private fun data(body: String): JSONObject {
        val json = JSONObject(body)
        val code = json.optInt("code", -1)
        if (code != 0) throw ServerError(code, json.optString("message"))
        return json.optJSONObject("data") ?: JSONObject()
    }

    /** Runs [block] on the worker and hands its result, or the failure as a CloudRecordError, to [done]. */
    private fun <T> request(empty: T, block: () -> T, done: (CloudRecordError, T) -> Unit) {
        worker.execute {
            val result = try {
                Pair(CloudRecordError(ScreenRecordErrorCode.SUCCESS, "success"), block())
            } catch (e: ServerError) {
                Pair(error(ScreenRecordErrorCode.SERVER_NETWORK_ERROR, e.code, e.message), empty)
            } catch (e: Exception) {
                Pair(error(ScreenRecordErrorCode.SERVER_NETWORK_ERROR, 0, e.toString()), empty)
            }
            done(result.first, result.second)
        }
    }

    private fun error(code: Int, extraCode: Int = 0, extraMessage: String? = "") =
        CloudRecordError(code, ScreenRecordErrorCode.toMsg(code), extraCode, extraMessage.orEmpty())

    private fun list(aliasIds: List<String>): List<CloudRecordResult> {
        val query = params().apply { put("alias_ids", aliasIds.joinToString(",")) }
        val videos = data(api.fetchUserVideoList(query).blockingFirst()).optJSONArray("video_list") ?: return emptyList()
        return gson.fromJson(videos.toString(), Array<CloudRecordResult>::class.java).toList()
    }

    override fun fetchCloudRecordWithAliasIds(aliasIds: List<String>?, callback: CloudVideoResultCallback?) {
        request(emptyList(), { list(aliasIds.orEmpty()) }) { error, videos -> callback?.onResult(error, "", videos) }
    }

    override fun deleteCloudRecordWithAliasIds(aliasIds: List<String>?, callback: DeleteCloudVideoCallback?) {
        val body = params().apply { put("alias_id", aliasIds.orEmpty().joinToString(",")) }
        request(Unit, { data(api.deleteVideoRecord(body).blockingGet()); Unit }) { error, _ -> callback?.onResult(error) }
    }

    override fun queryBattleHighlightStatus(battleIdList: List<String>?, callback: CloudBattleHighlightStatusCallback?) {
        val body = params().apply { put("battle_ids", battleIdList.orEmpty().joinToString(",")) }
        request(JSONObject(), {
            val status = api.queryProcessedVideosV2(body).blockingGet()
            if (status.code != 0) throw ServerError(status.code, status.message)
            status.data?.let { JSONObject(gson.toJson(it)) } ?: JSONObject()
        }) { error, statusMap -> callback?.onResult(error, statusMap) }
    }

    override fun generateHighlightTask(config: GMReplayHighLightCloudConfig?): String? {
        if (config == null) return null
        val taskId = UUID.randomUUID().toString()
        tasks.edit().putString(taskId, gson.toJson(config)).apply()
        return taskId
    }

    private fun config(taskId: String): GMReplayHighLightCloudConfig? =
        tasks.getString(taskId, null)?.let { gson.fromJson(it, GMReplayHighLightCloudConfig::class.java) }

    override fun startHighlightTask(taskId: String, progressCallback: ICloudProgressable?, resultCallback: CloudVideoResultCallback?) {
        val config = config(taskId)
        if (config == null) {
            resultCallback?.onResult(error(ScreenRecordErrorCode.ROUND_ID_ERROR), taskId, emptyList())
            return
        }
        running.add(taskId)
        request(emptyList(), { process(taskId, config, progressCallback) }) { error, videos ->
            running.remove(taskId)
            if (error.isSuccess) {
                videoNames.edit().putString(taskId, videos.firstOrNull()?.video_name.orEmpty()).apply()
            }
            resultCallback?.onResult(error, taskId, videos)
        }
    }

    private fun process(taskId: String, config: GMReplayHighLightCloudConfig, progressCallback: ICloudProgressable?): List<CloudRecordResult> {
        val cut = api.uploadCpJson(params(config.roleId, config.serverId).apply {
            put("round_id", taskId)
            put("battle_id", config.battleId)
            put("info_json", config.cpJson)
            put("game_version", config.gameVersion)
            put("extra_info", config.extraInfo)
        }).blockingFirst()
        if (cut.code != 0) throw ServerError(cut.code, cut.message)
        while (true) {
            synchronized(lock) {
                while (paused) lock.wait()
            }
            val status = api.queryProcessedVideosV2(params(config.roleId, config.serverId).apply { put("round_id", taskId) }).blockingGet()
            if (status.code != 0) throw ServerError(status.code, status.message)
            val videos = status.data?.videos.orEmpty()
            videos.firstOrNull { it.retCode != 0 }?.let { throw ServerError(it.retCode, "") }
            val progress = if (videos.isEmpty()) 0f else videos.map { it.progress }.average().toFloat()
            progressCallback?.onProgress(taskId, progress)
            if (videos.isNotEmpty() && progress >= 1f) {
                return list(videos.map { it.aid })
            }
            Thread.sleep(ScreenRecordSettings.processPollingInterval() * 1000)
        }
    }

    override fun existHighlightCloudVideo(taskId: String, listener: HighlightCloudVideoExistListener) {
        val config = config(taskId)
        listener.onResult(config != null, videoNames.getString(taskId, null), config?.recordExtra)
    }

    override fun fetchCloudPendingHighlightVideos(progressCallback: ICloudProgressable?, callback: CloudVideoResultCallback?): List<String> {
        val pending = tasks.all.keys.filter { !videoNames.contains(it) && it !in running }
        pending.forEach { startHighlightTask(it, progressCallback, callback) }
        return pending
    }

    override fun pause(): Boolean {
        synchronized(lock) {
            val changed = !paused
            paused = true
            return changed
        }
    }

    override fun resume(): Boolean {
        synchronized(lock) {
            val changed = paused
            paused = false
            lock.notifyAll()
            return changed
        }
    }
}
