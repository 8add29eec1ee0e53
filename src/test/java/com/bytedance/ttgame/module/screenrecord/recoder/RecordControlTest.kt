package com.bytedance.ttgame.module.screenrecord.recoder

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Environment
import android.os.Looper
import com.bytedance.gamerecord.ulien.utils.IMonitor
import com.bytedance.ttgame.framework.gbridge.GBridgeManager
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.screenrecord.RecordError
import com.bytedance.ttgame.module.screenrecord.TaskQueueManager
import com.bytedance.ttgame.module.screenrecord.api.AudioEngineType
import com.bytedance.ttgame.module.screenrecord.api.IRecordService
import com.bytedance.ttgame.module.screenrecord.api.Quality
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordResult
import com.bytedance.ttgame.module.screenrecord.bridge.ScreenRecordModule
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import com.bytedance.ttgame.record.video.GameCapture
import com.bytedance.unbridge.UNBridge
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.replay.ReplayRecorder
import com.unity3d.player.UnityPlayer
import loopback.LoopbackServer
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * Stop, pause and the recorded video of the SDK's own capture (is_use_byte_rec), from the app's
 * replay recorder and from the engine's bridge. The device has an AVC encoder; the game (the Unity
 * stand-in) renders no frame here, so each recording ends at the encoder with no video written.
 * It starts the app and its SDK: a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.bytedance.ttgame.module.screenrecord.recoder.control"])
class RecordControlTest {
    companion object {
        private lateinit var server: LoopbackServer

        @BeforeClass @JvmStatic
        fun startBackends() {
            val data = Files.createTempDirectory("record").toFile()
            File(data, "service/settings/v3.json").apply { parentFile!!.mkdirs() }.writeText(
                "{\"message\":\"success\",\"data\":{\"settings\":{\"gsdk_screenrecord\":{\"is_use_byte_rec\":1,\"enable_ulien_record_in_inner\":0}}}}")
            server = LoopbackServer.start(data).pointHostsHere()
        }

        @AfterClass @JvmStatic
        fun stopBackends() = server.close()
    }

    private lateinit var screen: ActivityController<UnityActivity>
    private val game get() = screen.get()
    private var encodersBefore = emptySet<Thread>()

    /**
     * The recorder's encoder threads. A recording ends on its encoder's thread after the stop: there the
     * recorder gets back to STOPPED (it refuses a start until then) and posts the encoder's outcome to
     * the main thread, then the thread ends.
     */
    private fun encoders() = Thread.getAllStackTraces().keys.filter { it.name == "HWVideoEncoder" }.toSet()

    /** Waits until the recordings this test started have ended on their encoders' threads. */
    private fun awaitRecordingsEnded() = (encoders() - encodersBefore).forEach {
        it.join(10_000)
        assertFalse("the recorder is still stopping", it.isAlive)
    }

    /** Runs the main thread's tasks, its clock going on, until done. */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        assertTrue("timed out", done())
    }

    @Before
    fun startGame() {
        val avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)).build()).build())
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 500_000, 500_000, 500_000)
        for (i in 0 until 100) {
            if (ScreenRecordSettings.isUseByteREC()) break
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        UnityPlayer.clearSentMessages()
        screen = Robolectric.buildActivity(UnityActivity::class.java).setup()
        encodersBefore = encoders()
    }

    /** No recording outlives its test: the recorder is a single one for the whole process. */
    @After
    fun endRecordings() = awaitRecordingsEnded()

    /** What the recorder sent to the game's recorder object (the game's other objects hear from the app and the SDK too). */
    private fun toGame() = UnityPlayer.getSentMessages().filter { it.gameObject == "ByteREC" }.map { it.method }

    /** The names of the recorder's common-log events, in the order the monitor gets them. */
    private fun monitorEvents(): MutableList<String> {
        val events = mutableListOf<String>()
        GameCapture.setMonitor(object : IMonitor {
            override fun init(context: Context?, deviceId: String?, channel: String?, params: Map<String, Any>?) {}
            override fun monitorEvent(eventName: String?, categories: JSONObject?, metrics: JSONObject?, timeStampJson: JSONObject?) {}
            override fun monitorCommonLog(logType: String?, attributes: JSONObject) { events += attributes.optString("event_name") }
        })
        return events
    }

    @Test
    fun gameOverStopsTheGamesRecording() {
        UNBridge.handleMsgFromUnitySync("{\"source\":1,\"type\":0,\"target\":\"unity/gameDidLoaded\",\"callback_id\":1,\"param\":{\"isSuccess\":true}}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("NativeStartRecord"), toGame())

        ReplayRecorder.stopRecording()
        assertEquals(listOf("NativeStartRecord", "NativeStopRecord"), toGame())
    }

    @Test
    fun engineStopsTheRecordingAndAsksForItsVideo() {
        val toEngine = mutableMapOf<String, JSONObject>()
        GBridgeManager.initTunnel("replay") { JSONObject(it).run { toEngine[optString("target")] = optJSONObject("data") ?: this } }
        GBridgeManager.registerModule(ScreenRecordModule("replay", object : IApplicationProvider {
            override fun getApplication() = game.application
            override fun getCurrentActivity() = game
        }))
        fun call(target: String, param: String = "{}") = "{\"msg_id\":1,\"callback_id\":7,\"type\":0,\"source\":1,\"target\":\"$target\",\"param\":$param}"
        GBridgeManager.handleMsgFromEngine("replay", call("requestPrepareScreenRecord"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(toEngine["requestPrepare"]!!.getBoolean("isGranted"))
        val round = JSONObject(GBridgeManager.handleMsgFromEngineSync("replay", call("requestStartScreenRecord",
            "{\"data\":{\"quality\":2,\"fps\":30,\"audioEngineType\":0,\"audioFilePath\":\"\",\"audioOffset\":0,\"videoOffset\":0}}"))).getString("value")

        GBridgeManager.handleMsgFromEngine("replay", call("requestStopScreenRecord"))
        awaitRecordingsEnded()
        idleUntil { "requestStopScreenRecordResult" in toEngine }
        assertEquals(listOf("NativeStartRecord", "NativeStopRecord"), toGame())
        assertEquals(0, toEngine["requestStopScreenRecordResult"]!!.getInt("code"))

        // the round is known, but the encoder got no frame from the game: no video was written
        GBridgeManager.handleMsgFromEngine("replay", call("requestGetRecordSourceVideo", "{\"roundId\":\"$round\"}"))
        assertEquals(-129999, toEngine["requestGetRecordVideoResult$round"]!!.getInt("code"))
    }

    @Test
    fun leavingTheGamePausesAnUlienRecordingUpToTheSuspendCount() {
        val events = monitorEvents()
        val served = ScreenRecordSettings.mSettings!!
        ScreenRecordSettings.init(JSONObject("{\"is_use_byte_rec\":1,\"enable_ulien_record_in_inner\":2,\"ulien_suspend_count\":1}"))
        val service = ModuleManager.getService(IRecordService::class.java)!!
        val results = mutableListOf<Int>()
        service.prepare(game, object : ScreenRecordCallback {
            override fun onPrepareResult(result: Boolean) {}
            override fun onResult(result: ScreenRecordResult) { results += result.gsdkError.code }
        })
        shadowOf(Looper.getMainLooper()).idle()
        service.startScreenRecord(RecordConfig(Quality.HIGH, 30, AudioEngineType.DEFAULT, 0, 0))

        screen.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ulien_recorder_pause_recording", "ulien_recorder_resume_recording"), events.filter { "pause" in it || "resume" in it })
        assertTrue(results.isEmpty())

        // a second time away is more than the settings allow: the recording ends
        screen.pause()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(RecordError.EXIT_OR_OUT_OF_MEMORY.toGSDKError().code), results)
        assertTrue("ulien_recorder_stop_recording" in events)
        ScreenRecordSettings.init(served)
    }

    @Test
    fun aRecordingStartedAfterAFailedOneCountsEachPauseOnce() {
        val events = monitorEvents()
        val served = ScreenRecordSettings.mSettings!!
        ScreenRecordSettings.init(JSONObject("{\"is_use_byte_rec\":1,\"enable_ulien_record_in_inner\":2,\"ulien_suspend_count\":1}"))
        val service = ModuleManager.getService(IRecordService::class.java)!!
        val results = mutableListOf<Int>()
        val callback = object : ScreenRecordCallback {
            override fun onPrepareResult(result: Boolean) {}
            override fun onResult(result: ScreenRecordResult) { results += result.gsdkError.code }
        }
        // the first recording fails: the player leaves the game more often than allowed
        service.prepare(game, callback)
        shadowOf(Looper.getMainLooper()).idle()
        service.startScreenRecord(RecordConfig(Quality.HIGH, 30, AudioEngineType.DEFAULT, 0, 0))
        screen.pause().resume().pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(RecordError.EXIT_OR_OUT_OF_MEMORY.toGSDKError().code), results)

        // the next recording: its first time away is a pause, counted once
        service.prepare(game, callback)
        shadowOf(Looper.getMainLooper()).idle()
        events.clear()
        service.startScreenRecord(RecordConfig(Quality.HIGH, 30, AudioEngineType.DEFAULT, 0, 0))
        screen.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        service.stopScreenRecord()
        shadowOf(Looper.getMainLooper()).idle()
        ScreenRecordSettings.init(served)
        assertEquals(listOf("ulien_recorder_pause_recording", "ulien_recorder_resume_recording"), events.filter { "pause" in it || "resume" in it })
        assertEquals(RecordError.EXIT_OR_OUT_OF_MEMORY.toGSDKError().code, results[0])
        assertEquals(1, results.count { it == RecordError.EXIT_OR_OUT_OF_MEMORY.toGSDKError().code })
    }

    @Test
    fun highlightTasksRunOneAtATimeInTheirOrder() {
        val ran = mutableListOf<Int>()
        for (i in 1..3) TaskQueueManager.putHighlightTaskInQueue { ran += i }
        assertEquals(listOf(1), ran)
        TaskQueueManager.executeNextHighlightTask()
        TaskQueueManager.executeNextHighlightTask()
        assertEquals(listOf(1, 2, 3), ran)
        // the queue ran dry: the next task runs at once
        TaskQueueManager.executeNextHighlightTask()
        TaskQueueManager.putHighlightTaskInQueue { ran += 4 }
        assertEquals(listOf(1, 2, 3, 4), ran)
    }
}
