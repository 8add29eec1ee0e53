package com.bytedance.ttgame.module.screenrecord.process.simple

import android.app.Application
import android.os.Looper
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.screenrecord.ScreenRecordErrorCode
import com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService
import com.bytedance.ttgame.module.screenrecord.api.ReplayRangeInfo
import com.bytedance.ttgame.module.screenrecord.api.SampleCutResult
import com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The report's replay: the last minute of a long recording is cut through the SDK's process service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SampleCutTest {

    @Test
    fun reportsReplayCutIsQueuedProbedAndAnswered() {
        val app: Application = RuntimeEnvironment.getApplication()
        ModuleManager.setAppContext(app)
        val service = ModuleManager.getService(ISimpleProcessService::class.java)!!
        service.init(app)
        val video = File(app.filesDir, "replay.mp4").apply { writeBytes(ByteArray(16)) }
        var result: SampleCutResult? = null
        service.sampleProcessVideo(video.absolutePath, listOf(ReplayRangeInfo(29f, 89f)), object : SampleCutResultCallback {
            override fun onResult(r: SampleCutResult) { result = r }
        })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // the recording's length is probed by FFmpeg (the device's library): unknown here, so the
        // last minute of it is out of range
        assertEquals(ScreenRecordErrorCode.INVALID_RANGE, result!!.gsdkError.code)
    }
}
