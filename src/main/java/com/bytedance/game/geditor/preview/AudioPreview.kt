/*
 * Plays one audio track for preview and also serves as the media clock. prepare opens the track at
 * audioPath, builds an AudioRenderer from its raw format, then builds and starts an AudioDecoder.
 * pushFrame passes codec output buffers to the renderer, updateState asks the renderer to render
 * for the current serial number, and getTime reports the renderer's position. setAudioPath must be
 * called before prepare. seek stores the new serial number before it moves the decoder and the
 * renderer.
 */
package com.bytedance.game.geditor.preview

import android.annotation.TargetApi
import android.media.MediaCodec
import android.os.Build
import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler
import com.bytedance.game.geditor.config.GMediaEditorConfig
import com.bytedance.game.geditor.decoder.AudioDecoder
import com.bytedance.game.geditor.extractor.GMediaExtractor
import com.bytedance.game.geditor.model.MediaType
import com.bytedance.game.geditor.model.ProcessorException
import com.bytedance.game.geditor.util.EditorLogger
import com.bytedance.game.geditor.util.MediaClock

/**
 * 预览音频
 */
class AudioPreview(private val mEventHandler: EditorEventHandler) : MediaPreview, MediaClock {

    /**
     * Updated by prepare and seek and passed to the renderer with every render call.
     */
    private var serialNumber = 0
    /**
     * Both stay null until prepare gets past track selection, so every use goes through a safe
     * call and does nothing before then.
     */
    private var decoder: AudioDecoder? = null
    private var renderer: AudioRenderer? = null
    /**
     * Holds 1 or 2. It comes from the last render result, but seek and resume set it to 2 before
     * any render confirms it.
     */
    private var state = 1

    override fun updateState(playing: Boolean, positionUs: Long) {
        // With no renderer (before prepare, or after track selection failed) the result is false,
        // so state falls back to 1.
        val result = renderer?.renderBuffer(serialNumber, positionUs) ?: false
        state = if (result) 2 else 1
    }

    override fun getState(): Int {
        return state
    }

    /**
     * Volatile, so a shutdown on one thread is visible to another, and a later call returns early.
     */
    @Volatile
    private var released = false

    /**
     * Only prepare reads this, so it must be set first.
     */
    private var audioPath = ""

    fun setAudioPath(audioPath: String) {
        this.audioPath = audioPath
    }

    /**
     * The renderer's position is this clock's time. It is 0 until prepare has built a renderer.
     */
    override fun getTime(): Long {
        return renderer?.positionUs ?: 0L
    }

    override fun asHost(): MediaClock {
        return this
    }

    /**
     * 用来准备播放器
     */
    override fun prepare(serialNumber: Int): Boolean {
        EditorLogger.instance.info("AudioPreview prepare() begin")
        this.serialNumber = serialNumber
        val extractor = GMediaExtractor(audioPath, MediaType.AUDIO)
        // Nothing else holds the extractor yet, so it is released here. prepare then returns false
        // and leaves the renderer and decoder unchanged.
        if (!extractor.selectTrack()) {
            extractor.release()
            return false
        }
        val format = extractor.getRawFormat()
        renderer = AudioRenderer(format, this)
        // The decoder takes the stored serial number, the extractor and this preview as well as
        // the event handler.
        decoder = AudioDecoder(this.serialNumber, extractor, this, mEventHandler)
        // Setup failures are posted to the event handler, not returned. Anything that is not a
        // ProcessorException is wrapped with code -1001, and prepare still returns true.
        try {
            renderer?.configure()
            decoder?.init(format, null)
            decoder?.start()
        } catch (e: Throwable) {
            e.printStackTrace()
            if (e is ProcessorException) {
                mEventHandler.postError(e)
            } else {
                mEventHandler.postError(
                    ProcessorException(
                        -1001,
                        EditorLogger.instance.toStackTraceString(e)
                    )
                )
            }
        }
        EditorLogger.instance.info("AudioPreview prepare() end")
        return true
    }

    override fun seek(serialNumber: Int, timeUs: Long) {
        EditorLogger.instance.info("AudioPreview seek() called with: serialNumber = $serialNumber, timeUs = $timeUs")
        // Set at once; the next updateState replaces it with the actual render result.
        state = 2
        this.serialNumber = serialNumber
        // The decoder seeks with the new serial number first, and then the renderer's position is
        // reset to timeUs.
        decoder?.seek(timeUs, serialNumber)
        renderer?.resetPosition(timeUs)
        EditorLogger.instance.info("AudioPreview seek() end")
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun pushFrame(
        codec: MediaCodec,
        index: Int, info: MediaCodec.BufferInfo,
        flags: Int
    ) {
        // Per-frame logging runs only when the FRAME_DEBUG switch is on.
        if (GMediaEditorConfig.FRAME_DEBUG) {
            EditorLogger.instance.debug("AudioPreview push pts = ${info.presentationTimeUs}, size = ${info.size}")
        }
        renderer?.enqueue(codec, info, index, flags)
    }

    override fun pause() {
        renderer?.pause()
    }

    override fun resume() {
        renderer?.play()
        state = 2
    }

    override fun shutdown(): Unit {
        // Only the first call does any work. It shuts down the decoder before it flushes the
        // renderer.
        if (released) return
        released = true
        decoder?.shutdown()
        renderer?.flush()
        EditorLogger.instance.info("AudioPreview shutdown() end")
    }
}
