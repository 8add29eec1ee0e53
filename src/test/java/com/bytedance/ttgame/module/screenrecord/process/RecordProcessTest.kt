package com.bytedance.ttgame.module.screenrecord.process

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.gbridge.GBridgeManager
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.screenrecord.TaskQueueManager
import com.bytedance.ttgame.module.screenrecord.api.*
import com.bytedance.ttgame.module.screenrecord.bridge.ScreenRecordModule
import com.bytedance.ttgame.module.screenrecord.recoder.RecordManager
import com.bytedance.ttgame.rocketapi.RocketInitTest
import gsdk.impl.compliance.ComplianceTest
import loopback.LoopbackServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The record module's data jobs with the SDK started: the screen-record facade hands them to the
 * process service, which asks the server (loopback) and, for cuts, the worker service's FFmpeg.
 * The started SDK stays for the process: a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = RocketInitTest.GameApplication::class, instrumentedPackages = ["com.bytedance.ttgame.module.screenrecord.process"])
class RecordProcessTest {
    companion object {
        private val data: File = Files.createTempDirectory("record-process").toFile()
        private var server: LoopbackServer? = null

        @AfterClass @JvmStatic
        fun stopServer() { server?.close() }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var service: IScreenRecordService

    @Before
    fun startSdk() {
        write("service/2/device_register.json", """{"device_id":"7001","install_id":"8001"}""")
        if (server == null) server = ComplianceTest.startSdk(data)
        service = ModuleManager.getService(IScreenRecordService::class.java)!!
    }

    @Test
    fun usersVideoRecordsAreListedAndOneIsDeleted() {
        write("gsdk/video_record/list.json", """{"code":0,"data":{"balance":2,"has_more":true,"video_list":[{"aid":"a-1","round_id":"r-1"}]}}""")
        write("gsdk/video_record/del.json", """{"code":0,"message":"success"}""")
        var listed: Map<String, *>? = null
        service.fetchUserVideoList(app, mapOf("role_id" to "role-1", "page" to 1), object : FetchMarketingCallback {
            override fun onSuccess(result: Map<String, *>) { listed = result }
            override fun onFail(error: GSDKError) { listed = mapOf("error" to error) }
        })
        await { listed != null }
        assertEquals("a-1", (listed!!["video_list"] as List<*>).map { (it as VideoInfo).aID }.single())
        assertEquals(true, listed!!["has_more"])
        assertTrue(server!!.requests("/gsdk/video_record/list").last().query.contains("role_id=role-1"))

        var deleted: GSDKError? = null
        service.deleteVideoRecord(app, mapOf("alias_id" to "a-1"), object : DeleteVideoRecordCallback {
            override fun onResult(error: GSDKError) { deleted = error }
        })
        await { deleted != null }
        assertTrue(deleted!!.isSuccess)
        assertTrue(server!!.requests("/gsdk/video_record/del").last().body.contains("alias_id=a-1"))
    }

    @Test
    fun engineGetsTheVideoListsPaging() {
        write("gsdk/video_record/list.json", """{"code":0,"data":{"balance":2,"current_page":1,"total_page_count":3,"total_video_count":25,"has_more":true,"video_list":[]}}""")
        val toEngine = CopyOnWriteArrayList<String>()
        GBridgeManager.initTunnel("replay_list") { toEngine += it }
        GBridgeManager.registerModule(ScreenRecordModule("replay_list", object : IApplicationProvider {
            override fun getApplication() = app
            override fun getCurrentActivity(): Activity? = null
        }))
        GBridgeManager.handleMsgFromEngine("replay_list", """{"msg_id":1,"callback_id":7,"type":0,"source":1,"target":"requestVideoList","param":{"data":{"roleId":"role-1","page":1,"pageSize":10}}}""")
        await { toEngine.isNotEmpty() }
        assertTrue(toEngine[0], toEngine[0].contains("\"totalPageCount\":3") && toEngine[0].contains("\"hasMore\":true"))
    }

    @Test
    fun recordingIsUploadedAndSavedToTheServer() {
        val video = File(app.filesDir, "org_screen_record.mp4").apply { writeBytes(ByteArray(1024)) }
        RecordManager.mRecordMaps["round-7"] = RecordManager.RecordInfo("round-7", null, 0, videoRecordInfo = RecordManager.VideoRecordInfo(video.path))
        write("gsdk/video_record/upload_sign.json", """{"code":0,"data":{"authorization":"auth","region":"sg","user_key":"replays/7",
            "sts_auth":{"host_name":"vod.upload.example","access_key_id":"ak","secret_access_key":"sk","session_token":"t","space_name":"replay"}}}""")
        write("upload/video.json", """{"vid":"v-7"}""")
        write("gsdk/video_record/fragments.json", """{"code":0,"data":{"upload_id":"u-7","ret_code":0}}""")
        var saved: SaveToServerResult? = null
        service.saveToServer("round-7", object : SaveToServerCallback {
            override fun onResult(result: SaveToServerResult) { saved = result }
        })
        await { saved != null }
        assertTrue(saved!!.gsdkError.toString(), saved!!.gsdkError.isSuccess)
        assertEquals("round-7", saved!!.taskId)
        assertEquals(1024, server!!.requests("/upload/video").last().body.length)
        assertTrue(server!!.requests("/gsdk/video_record/fragments").last().body.contains("v-7"))
    }

    @Test
    fun highlightTaskAsksTheKeyMomentsAndHandsTheCutToTheDevice() {
        write("gsdk/video_record/cut.json", """{"code":0,"data":{"alias_id":"al-1","cut_info_list":[{"unique_name":"triple-kill","st_time":2.0,"ed_time":6.0}]}}""")
        val video = File(app.filesDir, "match.mp4").apply { writeBytes(ByteArray(16)) }
        val taskId = service.generateHighlightTask(ProcessConfig("{\"kills\":3}", CutMode.AI, video.path, null, 9, "role-9", 0))
        var result: PostProcessResult? = null
        service.postRecordProcess(taskId, object : PostProcessCallback {
            override fun onResult(r: PostProcessResult) { result = r }
        })
        // the cut is sent to the worker service, where FFmpeg (the device's library) runs it
        var cut: Intent? = null
        await {
            generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.getStringExtra("cmd") == "ffmpeg_cut" }
                ?.let { cut = it }
            cut != null
        }
        Worker.onHandleIntent(Robolectric.buildService(WorkerService::class.java).create().get(), cut)
        await { result != null }

        assertTrue(server!!.requests("/gsdk/video_record/cut").last().body.contains("role_id=role-9"))
        assertEquals(taskId, result!!.id)
        // no FFmpeg here: the device's cut fails and the task reports it, with the worker's error
        assertEquals(result!!.gsdkError.toString(), -1002, result!!.gsdkError.extraErrorCode)
        assertTrue(result!!.gsdkError.additionalInfo, result!!.gsdkError.additionalInfo.contains("error_cmd: ffmpeg_cut, err_msg: execute: "))
    }

    @Test
    fun highlightTaskDeletedWhileQueuedIsNotProcessed() {
        val video = File(app.filesDir, "queued.mp4").apply { writeBytes(ByteArray(16)) }
        // another highlight task holds the queue
        TaskQueueManager.mHasRunningTask.set(true)
        val taskId = service.generateHighlightTask(ProcessConfig("{}", CutMode.AI, video.path, null, 9, "role-9", 0))
        var result: PostProcessResult? = null
        service.postRecordProcess(taskId, object : PostProcessCallback {
            override fun onResult(r: PostProcessResult) { result = r }
        })
        assertTrue(ModuleManager.getService(IRecordProcessService::class.java)!!.deleteTaskWithId(taskId))
        TaskQueueManager.executeNextHighlightTask()
        await { result != null }
        assertEquals(result.toString(), -120003, result!!.gsdkError.code)
    }

    @Test
    fun highlightCoverAndMaterialsGoThroughTheVideoEditor() {
        val video = File(app.filesDir, "round.mp4").apply { writeBytes(ByteArray(16)) }
        ShadowMediaMetadataRetriever.addFrame(video.path, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        val taskId = service.generateHighlightTask(ProcessConfig("{}", CutMode.AI, video.path, null, 9, "role-9", 0))
        var cover: Pair<GSDKError, String>? = null
        ModuleManager.getService(IRecordProcessService::class.java)!!.generateHighLightCover(taskId, null, object : GenerateHighLightCoverListener {
            override fun onResult(gsdkError: GSDKError, coverPath: String) { cover = gsdkError to coverPath }
        })
        assertTrue(cover!!.first.toString(), cover!!.first.isSuccess)
        assertTrue(File(cover!!.second).length() > 0)

        val answers = mutableListOf<Any>()
        service.requestNeedUpdate(object : INeedUpdateCallback {
            override fun onResult(needUpdate: Boolean, size: Long) { answers += needUpdate }
            override fun onError(error: GSDKError) { answers += error }
        })
        service.downloadMaterial(object : IDownloadMaterialCallback {
            override fun onSuccess() { answers += "downloaded" }
            override fun onError(gsdkError: GSDKError) { answers += gsdkError }
        })
        assertEquals(listOf<Any>(false, "downloaded"), answers)
        // the cover is the editor's cache: clearing the material cache takes it too
        service.clearCache()
        assertTrue(!File(cover!!.second).exists())
    }

    @Test
    fun materialCacheIsMeasuredAndCleared() {
        val res = File(app.externalCacheDir, "ve_res_dir/stickers").apply { mkdirs() }
        File(res, "pack.zip").writeBytes(ByteArray(300))
        val sizes = mutableListOf<Long>()
        val measure = object : ICalculateCacheCallback {
            override fun onResult(cacheSize: Long) { sizes.add(cacheSize) }
        }
        service.calculateCacheSize(measure)
        service.clearCache()
        service.calculateCacheSize(measure)
        assertEquals(listOf(300L, 0L), sizes)
    }

    private fun write(path: String, json: String) = File(data, path).apply { parentFile!!.mkdirs() }.writeText(json)

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
