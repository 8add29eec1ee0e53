package com.bytedance.ttgame.module.screenrecord.recoder

import android.app.Activity
import android.app.Application
import android.os.Environment
import android.os.Looper
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.screenrecord.RecordError
import com.bytedance.ttgame.module.screenrecord.api.AudioEngineType
import com.bytedance.ttgame.module.screenrecord.api.IRecordService
import com.bytedance.ttgame.module.screenrecord.api.Quality
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordServiceTest {

    @Test
    fun prepareAsksForCaptureConsentAndStartWaitsForIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ModuleManager.setAppContext(activity.application)
        val service = ModuleManager.getService(IRecordService::class.java)!!
        // 2 GB free, so only the missing consent can refuse the start.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 500_000, 500_000, 500_000)
        val results = mutableListOf<ScreenRecordResult>()
        service.prepare(activity, object : ScreenRecordCallback {
            override fun onPrepareResult(result: Boolean) {}
            override fun onResult(result: ScreenRecordResult) {
                results += result
            }
        })

        // The system recorder asks the user through the consent screen, which gets the proxy.
        val consent = shadowOf(activity).nextStartedActivity
        assertEquals(ScreenRecordHandlerActivity::class.java.name, consent.component!!.className)
        assertNotNull(consent.getBundleExtra("client_bundle")!!.getBinder("client"))

        // Until it answers, a start is refused as unprepared.
        assertEquals("", service.startScreenRecord(RecordConfig(Quality.HIGH, 30, AudioEngineType.DEFAULT, 0, 0)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(results.single().gsdkError.message, results.single().gsdkError.message.contains("code = ${RecordError.UN_PREPARE.toCode()}"))
    }

    @Test
    fun preparingAgainKeepsOneBindingToTheRecorderService() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ModuleManager.setAppContext(activity.application)
        val service = ModuleManager.getService(IRecordService::class.java)!!
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 500_000, 500_000, 500_000)
        val callback = object : ScreenRecordCallback {
            override fun onPrepareResult(result: Boolean) {}
            override fun onResult(result: ScreenRecordResult) {}
        }
        service.prepare(activity, callback)
        service.prepare(activity, callback)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shadowOf(activity.application).boundServiceConnections.size)
    }
}
