package com.bytedance.game.geditor

import android.app.Application
import android.graphics.SurfaceTexture
import android.media.AudioTrack
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import com.bytedance.game.geditor.api.GMediaEditor
import com.bytedance.game.geditor.api.GMediaPreview
import com.bytedance.game.geditor.api.GScaleType
import com.bytedance.game.geditor.api.GVideoEncodeSetting
import com.bytedance.game.geditor.api.effect.GTimeCurveSpeedEffect
import com.bytedance.game.geditor.api.source.GAudioClip
import com.bytedance.game.geditor.api.effect.GTimeCurveSpeedEffect.GTimeSpeedAnchor
import com.bytedance.game.geditor.api.effect.GTimePauseEffect
import com.bytedance.game.geditor.api.effect.GTimeSpeedEffect
import com.bytedance.game.geditor.api.source.visual.GImageSticker
import com.bytedance.game.geditor.api.source.visual.GVideoClip
import com.bytedance.game.geditor.model.MediaInfo
import com.bytedance.game.geditor.model.MediaInfoCache
import com.bytedance.game.geditor.model.MediaType
import com.bytedance.game.geditor.model.inner.InnerAudioClip
import com.bytedance.game.geditor.model.inner.InnerSticker
import com.bytedance.game.geditor.model.inner.InnerVideoClip
import com.bytedance.game.geditor.preview.AVSynchronizer
import com.bytedance.game.geditor.preview.AudioRenderer
import com.bytedance.game.gffmpeg.GVideoInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaEditorTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private class Result : GMediaEditor.VideoProcessorCallback {
        @Volatile var error: Pair<Int, String>? = null
        override fun onProgress(p: Float) {}
        override fun onSuccess() {}
        override fun onError(code: Int, msg: String) {
            error = code to msg
        }
    }

    /** Runs the main looper until the editor thread's answer has been delivered there. */
    private fun <T> awaitMain(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            assertTrue("no answer on the main thread", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    @Test
    fun exportOfMissingClipReportsInvalidPath() {
        val result = Result()
        val editor = GMediaEditor(app)
        editor.addVideoClip(GVideoClip(File(app.filesDir, "missing.mp4").absolutePath))
        editor.setCallback(result)

        editor.process(File(app.filesDir, "out.mp4").absolutePath, GVideoEncodeSetting(720, 1280, 0))

        val (code, msg) = awaitMain { result.error }
        assertEquals(-1002, code)
        assertTrue(msg, msg.contains("missing.mp4 is invalid"))
    }

    @Test
    fun pictureExportWithoutSizeIsRejected() {
        val result = Result()
        val editor = GMediaEditor(app)
        editor.addSticker(GImageSticker(0.0, 1.0, "sticker.png", 0, 0, 10, 10, GScaleType.TYPE_FIT_XY))
        editor.setCallback(result)

        editor.processPicture(File(app.filesDir, "cover.jpg").absolutePath, GVideoEncodeSetting(0, 0, 0))

        assertEquals(-1001, awaitMain { result.error }.first)
    }

    @Test
    fun previewOfEmptyTimelineFails() {
        val preview = GMediaPreview(app)
        var failure: Pair<GMediaPreview.PlayStatus, Int>? = null
        preview.setPlayStatusListener(object : GMediaPreview.PlayStatusListener {
            override fun onEvent(status: GMediaPreview.PlayStatus, code: Int, msg: String) {
                failure = status to code
            }
        })

        preview.prepare(Surface(SurfaceTexture(1)), GVideoEncodeSetting(720, 1280, 0), object : GMediaPreview.OnPrepareCallback {
            override fun onSuccess(totalDurationS: Double) {}
            override fun onError(code: Int, msg: String, subCode: Int, subMsg: String) {}
        })

        assertEquals(GMediaPreview.PlayStatus.FAILED to -1001, awaitMain { failure })
    }

    @Test
    fun aStartedPreviewTicksAgainTenMillisecondsLater() {
        val controller = PreviewController(PreviewModel(app))
        val thread = HandlerThread("ticks").apply { start() }
        val handler = MediaEditorProcessor.EditorEventHandler(thread, controller)
        val player = AVSynchronizer(handler, 1_000_000, controller)
        val ticks = AtomicInteger()
        // as the preview controller does: each tick message runs the player's tick
        handler.setCallback(Handler.Callback { msg -> if (msg.what == 101) { ticks.incrementAndGet(); player.syncFrame() }; msg.what == 101 })
        player.prepare()

        player.start()
        shadowOf(thread.looper).idleFor(Duration.ofMillis(10))

        assertEquals(2, ticks.get())
        thread.quit()
    }

    @Test
    fun timelinePlacesClipsAfterSpeedAndPauseEffects() {
        val source = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }.absolutePath
        val cache = MediaInfoCache()
        val info = GVideoInfo().apply { width = 1080; height = 1920; durationUs = 10_000_000 }
        @Suppress("UNCHECKED_CAST")
        (MediaInfoCache::class.java.getDeclaredField("mediaInfos").apply { isAccessible = true }.get(cache) as ArrayList<MediaInfo>)
            .add(MediaInfo(source, MediaType.VIDEO, info))
        val model = EditorModel(app)
        // 4 s with its first 2 s at double speed (-1 s) and a 0.5 s freeze; then 8 s..10 s.
        model.videoClips = LinkedList(listOf(
            InnerVideoClip(GVideoClip(source, 0.0, 4.0, 0f, GScaleType.TYPE_CENTER_CROP,
                listOf(GTimeSpeedEffect(0.0, 2.0, 2.0), GTimePauseEffect(1.0, 0.5)))),
            InnerVideoClip(GVideoClip(source, 8.0, 5.0, 0f, GScaleType.TYPE_CENTER_CROP))
        ))
        val sticker = InnerSticker(GImageSticker(0.0, 0.0, "s.png", 0, 0, 1, 1, GScaleType.TYPE_FIT_XY).apply {
            startVideoIndex = 1; endVideoIndex = 1; useTimeOffset = true
            startVideoOffsetMs = 0; endVideoOffsetMs = -1_000
        })
        model.mixItems = LinkedList(listOf(sticker))
        model.encodeSetting = GVideoEncodeSetting(0, 0, 0).apply { outputSizeIndex = 0 }
        val thread = HandlerThread("timeline").apply { start() }
        val builder = ClipTimelineBuilder(MediaEditorProcessor.EditorEventHandler(thread, MediaEditorProcessor(model)), model, cache)

        assertTrue(builder.prepare())

        assertEquals(5_500_000L, builder.totalDuration)
        assertEquals(0L to 3_500_000L, model.videoClips[0].startShowPTS to model.videoClips[0].endShowPTS)
        assertEquals(3_500_000L to 5_500_000L, model.videoClips[1].startShowPTS to model.videoClips[1].endShowPTS)
        assertEquals(3_500_000L to 4_500_000L, sticker.startShowPTS to sticker.endShowPTS)
        // The output size comes from the portrait source, the bitrate from the size.
        assertEquals(listOf(1080, 1920, 1080 * 1920 * 7), model.encodeSetting.run { listOf(width, height, bitrate) })
        thread.quit()
    }

    @Test
    fun curveSpeedAnchorsInAnyOrderShortenTheClipAlongTheCurve() {
        val source = File(app.filesDir, "curve.mp4").apply { writeBytes(ByteArray(16)) }.absolutePath
        val cache = MediaInfoCache()
        @Suppress("UNCHECKED_CAST")
        (MediaInfoCache::class.java.getDeclaredField("mediaInfos").apply { isAccessible = true }.get(cache) as ArrayList<MediaInfo>)
            .add(MediaInfo(source, MediaType.VIDEO, GVideoInfo().apply { width = 720; height = 1280; durationUs = 10_000_000 }))
        val model = EditorModel(app)
        // 4 s speeding up from 1x to 3x at its middle and back: played in 2 s.
        val anchors = mutableListOf(GTimeSpeedAnchor(1.0, 1.0), GTimeSpeedAnchor(0.5, 3.0), GTimeSpeedAnchor(0.0, 1.0))
        val clip = InnerVideoClip(GVideoClip(source, 0.0, 4.0, 0f, GScaleType.TYPE_CENTER_CROP, listOf(GTimeCurveSpeedEffect(anchors))))
        model.videoClips = LinkedList(listOf(clip))
        model.encodeSetting = GVideoEncodeSetting(0, 0, 0).apply { outputSizeIndex = 0 }
        val thread = HandlerThread("curve").apply { start() }
        val builder = ClipTimelineBuilder(MediaEditorProcessor.EditorEventHandler(thread, MediaEditorProcessor(model)), model, cache)

        assertTrue(builder.prepare())

        assertEquals(2_000_000L, builder.totalDuration)
        // the curve maps the clip's last played second back to the end of its 4 s of source
        assertEquals(4.0, clip.baseList.last().evaluate(2.0), 1e-9)
        thread.quit()
    }

    @Test
    fun audioTiedToAClipFromAQuarterInPlaysToTheClipEnd() {
        val video = File(app.filesDir, "tied.mp4").apply { writeBytes(ByteArray(16)) }.absolutePath
        val music = File(app.filesDir, "tied.aac").apply { writeBytes(ByteArray(16)) }.absolutePath
        val cache = MediaInfoCache()
        @Suppress("UNCHECKED_CAST")
        (MediaInfoCache::class.java.getDeclaredField("mediaInfos").apply { isAccessible = true }.get(cache) as ArrayList<MediaInfo>)
            .addAll(listOf(MediaInfo(video, MediaType.VIDEO, GVideoInfo().apply { width = 720; height = 1280; durationUs = 10_000_000 }),
                MediaInfo(music, MediaType.AUDIO, GVideoInfo().apply { durationUs = 30_000_000 })))
        val model = EditorModel(app)
        model.videoClips = LinkedList(listOf(InnerVideoClip(GVideoClip(video, 0.0, 4.0, 0f, GScaleType.TYPE_CENTER_CROP))))
        // From 25 % into the 4 s clip to its end: 1 s to 4 s.
        val audio = InnerAudioClip(GAudioClip(music).apply { startVideoIndex = 0; endVideoIndex = 0; startVideoPercent = 0.25f })
        model.audioClips = LinkedList(listOf(audio))
        model.encodeSetting = GVideoEncodeSetting(0, 0, 0).apply { outputSizeIndex = 0 }
        val thread = HandlerThread("tied").apply { start() }
        val builder = ClipTimelineBuilder(MediaEditorProcessor.EditorEventHandler(thread, MediaEditorProcessor(model)), model, cache)

        assertTrue(builder.prepare())

        assertEquals(1.0 to 3.0, audio.playTime to audio.duration)
        thread.quit()
    }

    @Test
    fun flushingTheAudioRendererAtShutdownReleasesItsTrack() {
        // AudioPreview.shutdown ends the renderer with flush.
        val renderer = AudioRenderer(MediaFormat.createAudioFormat("audio/raw", 44100, 2), null)
        renderer.configure()
        val track = AudioRenderer::class.java.getDeclaredField("audioTrack").apply { isAccessible = true }.get(renderer) as AudioTrack

        renderer.flush()

        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.state)
    }
}
