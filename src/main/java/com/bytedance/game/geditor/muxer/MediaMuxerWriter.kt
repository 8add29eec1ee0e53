/*
 * Writes encoded video samples into an MPEG-4 file through MediaMuxer and reports progress to an
 * EditorEventHandler. init marks any absent track as ready, recreates the output file and builds
 * the muxer. addVideoTrack registers the video format. startIfReady starts the muxer once both
 * audio and video count as ready. writeVideoData drops samples until that start, then writes them
 * and posts progress. stopVideoTrack shuts the muxer down once and can notify the handler.
 */
package com.bytedance.game.geditor.muxer

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer

import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler
import com.bytedance.game.geditor.config.GMediaEditorConfig
import com.bytedance.game.geditor.util.EditorLogger

import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("NewApi")
class MediaMuxerWriter(private val mEventHandler: EditorEventHandler,
        private val totalDurationUs: Long) : MuxerSink {
    private lateinit var mMuxer: MediaMuxer

    /**
     * Volatile readiness and stop flags, written by init, addVideoTrack and shutdown and read in
     * startIfReady.
     */
    @Volatile
    private var videoReady = false
    @Volatile
    private var videoStopped = false

    @Volatile
    private var audioReady = false
    @Volatile
    private var stopped = false

    private var lastProgressUs = 0L
    private var outputPath: String = ""
    /**
     * Stays -1 until addVideoTrack registers the video format.
     */
    private var videoTrackIndex = -1
    private val started = AtomicBoolean(false)
    /**
     * Starts with no permits; startIfReady releases two when the muxer actually starts.
     */
    private val semaphore = Semaphore(0, true)
    // Progress is reported in steps of 1/20 of the total duration
    private val progressIntervalUs = totalDurationUs / 20

    @Throws(IOException::class)
    fun init(
            outputPath: String,
            hasAudio: Boolean,
            hasVideo: Boolean
    ) {
        EditorLogger.debug("GMediaMuxer call init"
                + " outputPath: $outputPath"
                + ", hasAudio: $hasAudio"
                + ", hasVideo: $hasVideo"
        )

        // A track that will never arrive is counted as ready up front, so startIfReady does not
        // wait for it.
        if (!hasAudio) {
            audioReady = true
        }
        if (!hasVideo) {
            videoStopped = true
            videoReady = true
        }
        this.outputPath = outputPath
        val file = File(this.outputPath)
        // Any existing file is deleted first. If the new file still cannot be created, init throws
        // and no muxer is built.
        if (file.exists()) {
            file.delete()
        }
        if (!file.createNewFile()) {
            throw RuntimeException("The output file can not be create!")
        }

        // mMuxer is lateinit, so init must run before any other method or the first access throws.
        mMuxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    @Synchronized
    override fun startIfReady(): Boolean {
        EditorLogger.debug("GMediaMuxer startIfReady() called with: "
                + "mAudioIsReady: $audioReady,"
                + " mVideoIsReady: $videoReady"
        )

        if (audioReady && videoReady) {
            // MediaMuxer may be started only once, so later calls just report success without
            // restarting.
            if (started.get()) return true
            mMuxer.start()
            started.set(true)
            semaphore.release(2)
            return true
        }
        return false
    }

    @Synchronized
    fun shutdown() {
        EditorLogger.error("GMediaMuxer shutdown() called")
        // The stopped flag makes repeat calls no-ops. Stop and release each catch their own
        // errors, so release is still attempted when stop fails.
        if (!stopped) {
            stopped = true
            // Clearing started makes writeVideoData drop any sample that arrives after shutdown.
            started.set(false)
            try {
                mMuxer.stop()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            try {
                mMuxer.release()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun addVideoTrack(format: MediaFormat): Int {
        EditorLogger.debug("GMediaMuxer addVideoTrack() called with: format = $format")
        // Only the first call adds a track. Any later call returns -1 and leaves the existing
        // track index in place.
        if (!videoReady) {
            videoReady = true
            videoTrackIndex = mMuxer.addTrack(format)
        } else {
            return -1
        }
        return videoTrackIndex
    }


    @Synchronized
    override fun writeVideoData(encodedData: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        // Samples that arrive before the muxer starts, or after shutdown, are silently dropped.
        if (!started.get()) {
            return
        }
        if (GMediaEditorConfig.FRAME_DEBUG) {
            EditorLogger.debug("GMediaMuxer writeVideoData() called with: BufferInfo("
                    + "pts = ${bufferInfo.presentationTimeUs},"
                    + " size = ${bufferInfo.size}, "
                    + "offset = ${bufferInfo.offset},"
                    + " flag = ${bufferInfo.flags}"
                    + ")")
        }
        mMuxer.writeSampleData(videoTrackIndex, encodedData, bufferInfo)
        updateProgress(bufferInfo.presentationTimeUs)
    }


    @Synchronized
    override fun stopVideoTrack(notifyHandler: Boolean) {
        EditorLogger.debug("GMediaMuxer stopVideoTrack() called with: mVideoIsStop = $videoStopped")
        // The muxer is shut down before the handler is notified.
        shutdown()
        if (notifyHandler) {
            mEventHandler.postMessage(2)
        }
    }

    private fun updateProgress(progressUs: Long) {
        // Example: with a total of 10,000,000 µs the step is 500,000. A PTS of 600,000 after a
        // last report at 0 posts 0.06, and the next report needs a PTS above 1,100,000. Values of
        // 1 or more are posted as 0.99.
        if (progressUs - lastProgressUs > progressIntervalUs) {
            val progress = progressUs * 1f / totalDurationUs
            mEventHandler.postMessage(
                    3,
                    if (progress >= 1f) .99f else progress
            )
            lastProgressUs = progressUs
        }

    }
}
