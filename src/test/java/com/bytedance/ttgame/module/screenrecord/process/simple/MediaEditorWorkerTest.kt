package com.bytedance.ttgame.module.screenrecord.process.simple

import android.app.Application
import android.os.Looper
import com.bytedance.ttgame.module.screenrecord.api.SimpleOutputInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleVideoInfo
import com.bytedance.ttgame.module.screenrecord.process.IVECompileListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaEditorWorkerTest {

    private class Listener : IVECompileListener {
        @Volatile var finished: Pair<Int, String?>? = null
        override fun onProgress(progress: Float) {}
        override fun onCompileFinished(error: Int, msg: String?) {
            finished = error to msg
        }
        override fun onCancelVE() {}
    }

    private fun process(video: SimpleVideoInfo): Listener {
        val app: Application = RuntimeEnvironment.getApplication()
        val listener = Listener()
        MediaEditorWorker.lightProcess(
            listOf(video), emptyList(), emptyList(), SimpleOutputInfo(720, 1280, 30),
            File(app.filesDir, "light.mp4").absolutePath, app, "task-1", listener
        )
        val end = System.currentTimeMillis() + 10_000
        while (listener.finished == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return listener
    }

    @Test
    fun lightProcessReachesTheEditorAndReportsItsErrors() {
        val app: Application = RuntimeEnvironment.getApplication()
        val missing = process(SimpleVideoInfo(File(app.filesDir, "gone.mp4").absolutePath)).finished!!
        assertEquals(-1002, missing.first)
        assertTrue(missing.second!!, missing.second!!.contains("gone.mp4 is invalid"))

        // A video without a path is refused before the editor starts.
        assertEquals(-1001, process(SimpleVideoInfo(null as String?)).finished!!.first)
    }
}
