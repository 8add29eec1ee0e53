/*
 * Decodes one video track with a MediaCodec in asynchronous callback mode, driven from a dedicated
 * handler thread. init builds and configures the codec on that thread while the caller blocks on a
 * semaphore, and start must follow before any buffers flow. The input callback fills codec input
 * buffers from the track and queues end-of-stream once the track has no more packets. The output
 * callback drops unusable frames, rebases the rest to the trim start and hands them to the
 * PacketExtractor. seek and the error path reset or tear down this shared state, with flushLock
 * keeping the callbacks apart from a codec flush.
 */
package com.bytedance.game.geditor.decoder

import android.annotation.TargetApi
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.bytedance.game.geditor.config.GMediaEditorConfig.FRAME_DEBUG
import com.bytedance.game.geditor.extractor.PacketExtractor
import com.bytedance.game.geditor.model.MediaTrack
import com.bytedance.game.geditor.model.ProcessorException
import com.bytedance.game.geditor.model.RawMediaData
import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler
import com.bytedance.game.geditor.util.CodecSelector
import com.bytedance.game.geditor.util.EditorLogger
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every MediaCodec call runs on the handler thread created in init. Only seek and shutdown touch
 * the codec from the caller, and seek does it under flushLock.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal class VideoDecoder constructor(
    private val renderOffset: Long,
    private val mAVMediaExtraContext: MediaTrack,
    private val mEventHandler: EditorEventHandler,
) {

    
    /**
     * Null until init's posted runnable creates it, and set back to null by the release runnable
     * in shutdown.
     */
    private var codec: MediaCodec? = null
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    /**
     * Assigned only after the codec is configured, so the non-null assertions in the output
     * callback depend on init having succeeded.
     */
    private var extractor: PacketExtractor? = null

    /**
     * Raised by seek and cleared by the first output frame that passes every drop check; it only
     * affects logging.
     */
    @Volatile
    private var seeking: Boolean = false
    /**
     * Set under flushLock right after codec.flush, and cleared on the handler thread before the
     * codec restarts; while it is set, both callbacks return without touching any buffer.
     */
    @Volatile
    private var flushing: Boolean = false
    /**
     * Target of the last seek in track-relative time; the initial 0, or a seek to 0, turns the
     * seek drop check off.
     */
    @Volatile
    private var seekPts: Long = 0
    /**
     * Set when two consecutive input packets both carry pts 0, and never cleared in this class.
     */
    private var headError: Boolean = false

    /**
     * Guards against queuing the end-of-stream flag twice; seek clears it so the track can end
     * again after repositioning.
     */
    @Volatile
    private var endOfStream: Boolean = false
    /**
     * Set by the thread's uncaught-exception handler so that shutdown releases inline rather than
     * posting to a looper that will not run.
     */
    @Volatile
    private var threadDying = false
    /**
     * Makes shutdown run once, and lets callbacks already queued see that teardown began.
     */
    private val shutdownFlag = AtomicBoolean(false)

    // 裁剪的起始时间
    private val clipTrimInUs = mAVMediaExtraContext.presentationTimeUs

    /**
     * Held for the whole body of both callbacks and around flush in seek, so a flush never lands
     * in the middle of a callback.
     */
    private val flushLock = Any()
    /**
     * Half a frame, e.g. a 33,333 us frame gives 16,666 us.
     */
    private val seekTolerance = mAVMediaExtraContext.frameDurationUs / 2


    /**
     * One packet object is reused for every input buffer, because input callbacks run one at a
     * time under flushLock.
     */
    private val mediaPacket = RawMediaData()

    // 最后一帧编码时间
    private var lastInputPts: Long = -1
    // 相对时间
    private var renderBasePts: Long = -1

    @Synchronized
    fun shutdown() {
        EditorLogger.debug("GVideoDecoder shutdown() called")

        // A second call returns here, so an error reported both by onError and by the uncaught
        // handler still releases only once.
        if (shutdownFlag.getAndSet(true)) {
            return
        }

        extractor?.close()

        // On a dying decoder thread a posted runnable would never run, so release runs here.
        val release = object : Runnable {
            override fun run() {
                mAVMediaExtraContext.release()
                try {
                    codec?.stop()
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
                try {
                    codec?.release()
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
                codec = null
                handlerThread?.quit()
                handlerThread = null
            }
        }
        // Otherwise release is posted, so codec stop and release run on the decoder thread after
        // the messages queued before it; if init never created a handler, nothing is released.
        if (threadDying) release.run() else handler?.post(release)
    }

    private val codecCallback = object : MediaCodec.Callback() {
        override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
            synchronized(flushLock) {
                if (shutdownFlag.get()) {
                    return
                }
                // Buffer indices handed out before a flush are invalid once it completes, so they
                // are simply not used.
                if (flushing) return

                val inputBuffer = codec.getInputBuffer(index) ?: return
                inputBuffer.clear()
                mediaPacket.buffer = inputBuffer
                mediaPacket.index = index

                // writeFrame fills mediaPacket and returns false when the track has nothing left,
                // which is taken as the end of input.
                if (mAVMediaExtraContext.writeFrame(mediaPacket)) {
                    if (FRAME_DEBUG) EditorLogger.debug("GVideoDecoder onInputBufferAvailable readPacket " + mediaPacket)
                    // Example: packets stamped 0 then 0 set headError on the second, because
                    // lastInputPts starts at -1.
                    if (lastInputPts == 0L && mediaPacket.bufferInfo.presentationTimeUs == 0L) {
                        headError = true
                    }

                    lastInputPts = mediaPacket.bufferInfo.presentationTimeUs
                    codec.queueInputBuffer(
                        index,
                        mediaPacket.bufferInfo.offset,
                        mediaPacket.bufferInfo.size,
                        mediaPacket.bufferInfo.presentationTimeUs,
                        mediaPacket.bufferInfo.flags
                    )
                } else {
                    if (!endOfStream) {
                        endOfStream = true
                        EditorLogger.info("GVideoDecoder onInputBufferAvailable send BUFFER_FLAG_END_OF_STREAM")
                        // An empty buffer with only the end-of-stream flag tells the codec to
                        // drain its remaining output.
                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    }
                }

            }
        }

        override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
            synchronized(flushLock) {
                if (FRAME_DEBUG) {
                    EditorLogger.debug(
                        "GVideoDecoder onOutputBufferAvailable start mIsShutdown = " +
                                "" + shutdownFlag.get() + ", isFlushing = " + flushing
                                + " index = " + index + " , pts = " + info.presentationTimeUs + ", flag = " + info.flags
                    )
                }

                if (shutdownFlag.get()) {
                    return
                }
                if (flushing) return

                // 最后一帧
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    // The end-of-stream frame is forwarded with the codec's own info, not rebased,
                    // so the extractor sees the flag.
                    val packet = extractor!!.obtainPacket()
                    packet.index = index
                    packet.bufferInfo = info
                    extractor!!.pushPacket(packet)
                    return
                }

                // 首帧pts判断问题帧
                if (info.presentationTimeUs == 0L && headError) {
                    if (FRAME_DEBUG) {
                        EditorLogger.info(
                            "GVideoDecoder " + mAVMediaExtraContext.getMimeType() +
                                    " drop a frame(pts = 0) because hasHeadError, flag = " + info.flags
                        )
                    }
                    // Once headError is set, every output frame stamped 0 is released unrendered,
                    // not just the first.
                    codec.releaseOutputBuffer(index, false)
                    return
                }

                // 合成的pts
                val adjustPts = info.presentationTimeUs - clipTrimInUs
                // 合成裁剪时间的<0的丢弃
                if (adjustPts < 0) {
                    if (FRAME_DEBUG) {
                        EditorLogger.debug(
                            "GVideoDecoder callback onOutputBufferAvailable drop because adjustPts < 0, adjustPts = "
                                    + adjustPts + ", info.pts = " + info.presentationTimeUs + ", mSeekPTS = " + clipTrimInUs
                        )
                    }
                    // Example: with clipTrimInUs 2,000,000, a decoded pts of 1,966,667 gives
                    // adjustPts -33,333, so a frame before the trim point is released unrendered.
                    codec.releaseOutputBuffer(index, false)
                    return
                }

                // seek后presentationTimeUs距离seekPts超过容差的丢弃
                if (seekPts > 0 && seekPts - adjustPts > seekTolerance) {
                    if (FRAME_DEBUG) {
                        EditorLogger.debug(
                            "GVideoDecoder callback onOutputBufferAvailable drop because seek, adjustPts = "
                                    + adjustPts + ", info.pts = " + info.presentationTimeUs + ", mSeekPTS = " + seekPts
                        )
                    }
                    // Example: seekPts 1,000,000 with tolerance 16,666 drops a frame at 966,667
                    // (33,333 behind) but keeps 983,334 (16,666 behind); frames at or past the
                    // target always pass.
                    codec.releaseOutputBuffer(index, false)
                    return
                }

                if (seeking) {
                    if (FRAME_DEBUG) {
                        EditorLogger.info(
                            "GVideoDecoder callback onOutputBufferAvailable seek success, adjustPts = "
                                    + adjustPts + ", info.pts = " + info.presentationTimeUs + ", mSeekPTS = " + seekPts
                        )
                    }
                    seeking = false
                }

                val targetRenderPTS: Long
                // renderBasePts is -1 at first and after each seek, so the first surviving frame
                // is accepted unchecked and becomes the base; later frames are tested by canRender
                // against the base plus renderOffset.
                if (renderBasePts != -1L) {
                    targetRenderPTS = renderBasePts + renderOffset
                    if (!extractor!!.canRender(targetRenderPTS, adjustPts)) {
                        if (FRAME_DEBUG) {
                            EditorLogger.debug(
                                "GVideoDecoder callback onOutputBufferAvailable drop because canRender return false, "
                                        + "adjustPts = " + adjustPts + ", targetRenderPTS = " + targetRenderPTS
                            )
                        }
                        codec.releaseOutputBuffer(index, false)
                        return
                    }
                } else {
                    targetRenderPTS = adjustPts
                }

                // Once a base exists it advances by the target, not by the frame's pts, e.g.
                // renderOffset 40,000 from base 0 gives targets 40,000, then 80,000.
                renderBasePts = targetRenderPTS
                if (FRAME_DEBUG) {
                    EditorLogger.debug(
                        "GVideoDecoder callback onOutputBufferAvailable push mediaData, "
                                + "adjustPts = " + adjustPts
                    )
                }

                val packet = extractor!!.obtainPacket()
                packet.index = index
                // The output buffer at this index is not released here; the pushed packet carries
                // the index onward with the rebased pts.
                packet.bufferInfo.presentationTimeUs = adjustPts
                extractor!!.pushPacket(packet)
                if (FRAME_DEBUG) {
                    EditorLogger.debug(
                        "GVideoDecoder onOutputBufferAvailable end index = " + index +
                                " , pts = " + info.presentationTimeUs
                    )
                }

            }
        }

        // Codec errors go through handleError, which shuts down and reports code -1102.
        override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
            EditorLogger.error("GVideoDecoder MediaCodec.onError: " + EditorLogger.toStackTraceString(e), e)
            handleError(EditorLogger.toStackTraceString(e))
        }

        override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
            EditorLogger.debug("GVideoDecoder MediaCodec.onOutputFormatChanged: $format")
        }


    }

    // 耗时的可能存在暂停的情况
    fun init(inputMediaFormat: MediaFormat, outputSurface: Surface?) {
        EditorLogger.debug(
            "GVideoDecoder init() begin called with: mClipTrimInUs = " + clipTrimInUs + ", inputMediaFormat = " + inputMediaFormat
                    + ", outputSurface = " + outputSurface
        )

        var error: ProcessorException? = null
        // init blocks until the codec is built on the decoder thread. The uncaught handler also
        // releases, so a crash there does not leave the caller waiting.
        val initLatch = Semaphore(0)
        handlerThread = HandlerThread("Decoder-Thread")
        handlerThread!!.setUncaughtExceptionHandler { t, e ->
            e.printStackTrace()
            EditorLogger.debug("GVideoDecoder UncaughtExceptionHandler: " + EditorLogger.toStackTraceString(e), e)
            // Marks the thread as dying before handleError, so shutdown releases inline on this
            // thread.
            threadDying = true
            handleError(EditorLogger.toStackTraceString(e))
            // Releases the caller if the crash happens during init; after init has returned the
            // extra permit goes unused.
            initLatch.release()
        }
        handlerThread!!.start()
        handler = Handler(handlerThread!!.looper)
        handler!!.post(object : Runnable {
            override fun run() {
                try {
                    codec = createCodec(inputMediaFormat)
                    codec?.setCallback(codecCallback)
                    codec?.configure(inputMediaFormat, outputSurface, null, 0)
                    // The codec is configured but not started. start must be called before any
                    // callbacks arrive.
                    extractor = PacketExtractor(codec, renderOffset)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    extractor?.close()
                    // Error code -1100 carries the format and the stack trace; the semaphore
                    // release and acquire make this write visible to the caller.
                    error = ProcessorException(
                        -1100,
                        "mediaFormat: " + inputMediaFormat.toString() + ", crash: " + EditorLogger.toStackTraceString(ex)
                    )
                }

                initLatch.release()
            }
        })
        // Blocks the caller until the runnable above, or the uncaught handler, releases a permit.
        initLatch.acquire()

        //给调用线程抛出异常
        if (error != null) {
            // If the thread crashed instead, error is still null and init returns normally, with
            // the failure already reported as -1102.
            throw error as ProcessorException
        }
        EditorLogger.debug("GVideoDecoder init() end")
    }

    fun seek(pts: Long) {
        EditorLogger.debug("GVideoDecoder call seek, pts = $pts begin")

        val doneLatch = Semaphore(0)
        // Drops pending messages, then waits on a posted releaser so any message already running
        // on the decoder thread has finished.
        handler?.removeCallbacksAndMessages(null)
        handler?.post(SemaphoreReleaser(doneLatch))
        doneLatch.acquire()

        synchronized(flushLock) {
            // Flush happens on the caller thread inside the lock, and flushing is raised in the
            // same block, so callbacks queued afterwards ignore stale indices.
            codec?.flush()
            // 设置flush状态
            flushing = true
        }
        // State is reset before codec.start, because a codec flushed in async mode delivers no
        // callbacks until start, and the first callbacks must see the new seek values.
        handler?.post(object : Runnable {
            override fun run() {
                EditorLogger.debug("GVideoDecoder internal execute seek begin, pts = $pts")
                extractor?.flush()
                mAVMediaExtraContext.seekTo(pts)
                renderBasePts = -1
                seeking = true
                seekPts = pts
                endOfStream = false
                flushing = false
                codec?.start()
                doneLatch.release()
                EditorLogger.debug("GVideoDecoder internal execute seek end, pts = $pts")
            }
        })
        // The first permit was already consumed, so this waits only for the restart runnable.
        doneLatch.acquire()

        EditorLogger.debug("GVideoDecoder call seek, pts = $pts end")
    }

    private fun createCodec(format: MediaFormat): MediaCodec {
        var originFrameRate: Int? = null
        // 创建解码器时暂时去掉帧率，创建后再恢复
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            originFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE)
            // The frame rate is hidden from codec selection and restored afterwards; the caller's
            // format object is changed in place.
            format.setString(MediaFormat.KEY_FRAME_RATE, null)
        }
        val decodeCodecName = CodecSelector.fetchVideoCodecNames(format, false)
        val codec = CodecSelector.createCodec(decodeCodecName)
        if (originFrameRate != null) {
            // Restored before returning, since init passes this same format to configure.
            format.setInteger(MediaFormat.KEY_FRAME_RATE, originFrameRate)
        }
        EditorLogger.info("use decodeCodec name:" + codec.name)
        return codec
    }

    /**
     * Must follow a successful init; until start runs the configured codec delivers no callbacks.
     */
    fun start() {
        EditorLogger.debug("GVideoDecoder start() called")
        codec?.start()
    }

    private fun handleError(errorMsg: String) {
        EditorLogger.debug("GVideoDecoder onError(), errorMsg: $errorMsg")
        // Shutdown comes first so no further frames are pushed; repeat calls are absorbed by
        // shutdownFlag, but every call still posts the error.
        shutdown()
        mEventHandler.postError(-1102, errorMsg)
    }


    /**
     * Posted as a barrier: its run shows that every message queued before it has been handled.
     */
    private class SemaphoreReleaser(private val semaphore: Semaphore) :
        Runnable {

        override fun run() {
            semaphore.release()
        }
    }

    /**
     * Requires a successful init, since the extractor is only set there.
     */
    fun hasFrameAt(pts: Long): Boolean {
        // The non-null assertion throws if init failed or has not run.
        return extractor!!.hasFrameAt(pts)
    }

}
