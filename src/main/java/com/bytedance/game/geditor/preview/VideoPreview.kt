/*
 * Drives video preview. The constructor links a VideoProducer to the VideoRender's frame queue,
 * starting from startTimeUs. setTimeline passes clips and stickers to the producer. prepare starts
 * the producer and waits up to three seconds for its ready callback before it initialises the
 * renderer. updateState renders for the current position and serial number, and shutdown releases
 * the renderer and then the producer, once.
 */
package com.bytedance.game.geditor.preview

import android.annotation.SuppressLint
import android.view.Surface
import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler
import com.bytedance.game.geditor.api.GVideoEncodeSetting
import com.bytedance.game.geditor.model.inner.InnerSticker
import com.bytedance.game.geditor.model.inner.InnerVideoClip
import com.bytedance.game.geditor.util.EditorLogger
import com.bytedance.game.geditor.util.MediaClock
import com.bytedance.game.geditor.util.TimeSource
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * entry point of video preview
 */
@SuppressLint("Recycle", "NewApi")
class VideoPreview(
    private val startTimeUs: Long,
    private val mEventHandler: EditorEventHandler,
    private val mEncodeSetting: GVideoEncodeSetting,
    private val surface: Surface?
) : MediaPreview {
    /**
     * Makes shutdown release the renderer and producer only on its first call.
     */
    private var stopped = false
    private var serialNumber = 0
    private val feeder: VideoProducer
    private val renderer: VideoRender
    private var state: Int = 1

    fun setSurface(surface: Surface) {
        renderer.setSurface(surface)
    }

    /**
     * 添加timeline
     */
    fun setTimeline(
        videoClipList: List<InnerVideoClip>,
        stickerList: List<InnerSticker>
    ) {
        feeder.addClipsAndStickers(videoClipList, stickerList)
    }

    init {
        // A non-null surface is required at construction; the !! throws NullPointerException
        // otherwise.
        renderer = VideoRender(this, mEncodeSetting, surface!!)
        feeder = VideoProducer(
            renderer.getFrameQueue(), startTimeUs,
            mEventHandler, mEncodeSetting
        )
    }

    override fun getState(): Int {
        return state
    }

    /**
     * Returns null, so this preview never provides the clock.
     */
    override fun asHost(): MediaClock? {
        return null
    }

    /**
     * 用来准备播放器
     */
    override fun prepare(serialNumber: Int): Boolean {
        EditorLogger.instance.info("VideoPreview prepare() begin")
        this.serialNumber = serialNumber
        val semaphore = Semaphore(0)
        feeder.listener = object : VideoProducer.ReadyCallback {
            override fun onReady() {
                // captureEglContext runs inside onReady, on whichever thread invokes it, before
                // the semaphore lets prepare continue.
                renderer.captureEglContext()
                semaphore.release()
            }
        }
        feeder.start(serialNumber)
        // If onReady does not arrive within three seconds, prepare returns false and the renderer
        // is never initialised, even though the producer has already started.
        if (!semaphore.tryAcquire(3, TimeUnit.SECONDS)) {
            return false
        }
        renderer.initRenderer()
        EditorLogger.instance.info("VideoPreview prepare() end")
        return true
    }

    override fun updateState(playing: Boolean, positionUs: Long) {
        // The current wall-clock time in milliseconds from TimeSource is passed along with the
        // position.
        val result = renderer.renderFrame(
            playing,
            serialNumber,
            positionUs,
            TimeSource.currentMillis()
        )
        state = if (result) 2 else 1
    }

    override fun seek(serialNumber: Int, timeUs: Long) {
        state = 2
        this.serialNumber = serialNumber
        // The producer is repositioned under the new serial number.
        feeder.seek(serialNumber, timeUs)
    }

    /**
     * Pausing needs no action from this preview.
     */
    override fun pause() = Unit

    override fun resume() {
        state = 2
    }
    override fun shutdown() {
        if (!stopped) {
            stopped = true
            // The renderer is released before the producer is shut down.
            renderer.release()
            feeder.shutdown()
        }
    }
}
