/*
 * Decodes one audio track with an asynchronous MediaCodec that is created and given its callback
 * on a dedicated HandlerThread, pulling compressed frames from the MediaTrack and handing decoded
 * buffers to the AudioPreview tagged with the current track id. Callers must run init first, which
 * blocks until the codec is created and configured, then start; seek can be used after that, and
 * shutdown may come from any thread or from the error path. A shared lock serializes the input and
 * output callbacks against the flush in seek. The flushing flag keeps callbacks away from the
 * codec between that flush and the restart posted to the decoder thread. Codec errors and
 * decoder-thread crashes both go through handleError, which shuts down and reports code -1103.
 */
package com.bytedance.game.geditor.decoder

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler
import com.bytedance.game.geditor.config.GMediaEditorConfig
import com.bytedance.game.geditor.model.MediaTrack
import com.bytedance.game.geditor.model.ProcessorException
import com.bytedance.game.geditor.model.RawMediaData
import com.bytedance.game.geditor.preview.AudioPreview
import com.bytedance.game.geditor.util.EditorLogger
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("NewApi")
class AudioDecoder(
    @Volatile private var trackId: Int,
    private val extraContext: MediaTrack,
    private val audioPreview: AudioPreview,
    private val eventListener: EditorEventHandler
){

    /**
     * Stays null until init's runnable runs and is set back to null by release, so later calls
     * through ?. do nothing.
     */
    private var codec: MediaCodec? = null

    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null

    /**
     * Guards start so codec.start runs once; seek restarts the codec itself instead of going
     * through start.
     */
    @Volatile
    private var started = false
    @Volatile
    private var seekPending = false

    /**
     * 预览跳转时的时间
     */
    @Volatile
    private var seekPts = 0L

    /**
     * 只发生在seek时，seek之前置为true，seek结束后置为false。
     * 此时不应该向codec中drain对象
     */
    @Volatile
    private var flushing = false

    /**
     * Ensures end-of-stream is queued only once; seek clears it so input can end again after a
     * jump.
     */
    @Volatile
    private var inputEnded = false
    /**
     * Set by the uncaught-exception handler; once the looper is dead, shutdown must release inline
     * because posted work would never run.
     */
    @Volatile
    private var threadDying = false
    /**
     * Carries a failure from the decoder-thread runnable back to the thread blocked in init.
     */
    @Volatile
    private var error: Throwable? = null

    /**
     * One holder reused for every input buffer; it is only touched inside the lock.
     */
    private val packet = RawMediaData()

    /**
     * Makes shutdown idempotent, and once set, both buffer callbacks return without touching the
     * codec.
     */
    private val shutdownCalled = AtomicBoolean(false)
    private val lock: Any = Any()

    private val callback: MediaCodec.Callback = object : MediaCodec.Callback() {
        override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
            EditorLogger.error("AudioDecoder MediaCodec.onError: ${EditorLogger.toStackTraceString(e)}", e)
            handleError(EditorLogger.toStackTraceString(e))
        }

        override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
            if (GMediaEditorConfig.FRAME_DEBUG) EditorLogger.debug("AudioDecoder onInputBufferAvailable, index = $index")

            // Held while queuing so seek's flush cannot invalidate this index halfway through.
            synchronized(lock) {
                if (shutdownCalled.get()) return@synchronized
                //在这一部分代码中，如果此时触发了flush，而codec被release，则 codec.queueInputBuffer 会抛出异常
                if (flushing) return@synchronized
                val buf = codec.getInputBuffer(index) ?: return@synchronized
                buf.clear()
                packet.buffer = buf
                // A false result means the track has no more frames, which is answered with a
                // zero-size end-of-stream buffer.
                if (extraContext.writeFrame(packet)) {
                    if(GMediaEditorConfig.FRAME_DEBUG) EditorLogger.debug("AudioDecoder onInputBufferAvailable readPacket : $packet")
                    codec.queueInputBuffer(
                        index,
                        packet.bufferInfo.offset,
                        packet.bufferInfo.size,
                        packet.bufferInfo.presentationTimeUs,
                        packet.bufferInfo.flags
                    )
                } else {
                    if (!inputEnded) {
                        EditorLogger.debug("AudioDecoder onInputBufferAvailable send BUFFER_FLAG_END_OF_STREAM")
                        inputEnded = true
                        codec.queueInputBuffer(
                            index,
                            0,
                            0,
                            0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM
                        )
                    }
                }
            }
        }

        override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
            synchronized(lock) {
                if (shutdownCalled.get()) return@synchronized
                if (flushing) return@synchronized

                // End-of-stream is forwarded before the seek filter, so the preview sees the end
                // even when its pts is below seekPts.
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    audioPreview.pushFrame(codec, index, info, trackId)
                    return@synchronized
                }

                //过滤掉seek之前错误播放的帧
                if (seekPts > 0 && seekPts - info.presentationTimeUs  > 11000L) {
                    EditorLogger.debug("AudioDecoder frame drop, pts( ${info.presentationTimeUs} ), mSeekPTS( $seekPts )")
                    codec.releaseOutputBuffer(index, false)
                    return@synchronized
                }

                if (seekPending) {
                    seekPending = false
                    EditorLogger.info("AudioDecoder callback onOutputBufferAvailable seek success, info.pts = ${info.presentationTimeUs}, mSeekPTS = $seekPts")
                }
                audioPreview.pushFrame(codec, index, info, trackId)
                if (GMediaEditorConfig.FRAME_DEBUG) EditorLogger.debug("AudioDecoder onOutputBufferAvailable end index = $index , pts = ${info.presentationTimeUs}")
            }
        }

        override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
            EditorLogger.info("AudioDecoder MediaCodec.onOutputFormatChanged: $format")
        }
    }

    fun shutdown() {
        EditorLogger.debug("AudioDecoder shutdown() called")
        if (shutdownCalled.getAndSet(true)) {
            return
        }

        // Once the thread has quit or is dying, a posted runnable would never run, so release happens here
        // instead. Otherwise release is posted so it runs after any work already queued on the
        // decoder thread.
        if (handlerThread != null && (!handlerThread!!.isAlive || threadDying)) {
            release()
        } else {
            handler?.post(object : Runnable {
                override fun run() {
                    release()
                }
            })
        }
    }

    /**
     * Stop and release each have their own try, so a failing stop still reaches release. The
     * thread is quit last, so when posted, release runs after earlier queued work, then the track
     * is released.
     */
    private fun release() {
        try {
            codec?.stop()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            codec?.release()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        codec = null

        if(handlerThread != null)
            handlerThread ?.quit()
        handlerThread = null
        extraContext.release()
    }


    /**
     * Blocks on the semaphore until the posted runnable or the uncaught handler releases it. A
     * creation or configure failure is rethrown here as ProcessorException -1101. If the thread
     * dies instead, error stays null and the failure is reported through handleError.
     */
    fun init(inputMediaFormat: MediaFormat, outputSurface: Surface?) {
        EditorLogger.debug("AudioDecoder init() called with: inputMediaFormat = $inputMediaFormat, outputSurface = $outputSurface, begin")
        val semaphore = Semaphore(0)
        handlerThread = HandlerThread("Decoder-Thread")
        handlerThread?.uncaughtExceptionHandler = object : Thread.UncaughtExceptionHandler{
            override fun uncaughtException(t: Thread, e: Throwable) {
                e.printStackTrace()
                EditorLogger.debug("AudioDecoder UncaughtExceptionHandler: ${EditorLogger.toStackTraceString(e)}", e)
                threadDying = true
                handleError(EditorLogger.toStackTraceString(e))
                // Releasing here too keeps init from blocking forever if the decoder thread dies
                // before its runnable finishes.
                semaphore.release()
            }
        }
        handlerThread ?.start()
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler is valid immediately.
        handler = Handler(handlerThread!!.looper)
        handler?.post(object : Runnable {
            override fun run() {
                try {
                    codec =createCodec(inputMediaFormat)
                    codec?.setCallback(callback)
                    codec?.configure(inputMediaFormat, outputSurface, null, 0)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    error = ProcessorException(-1101, "mediaFormat: ${inputMediaFormat.toString()}, crash: ${EditorLogger.toStackTraceString(e)}")
                }
                semaphore.release()
            }
        })
        semaphore.acquire()
        if (error != null) {
            throw error!!
        }
        EditorLogger.debug("AudioDecoder init() called with: inputMediaFormat = $inputMediaFormat, outputSurface = $outputSurface, end")
    }

    fun start() {
        EditorLogger.debug("AudioDecoder start() called")
        if (started) {
            return
        }

        started = true
        codec?.start()
    }

    /**
     * Clears pending posts and waits for a barrier runnable, so nothing earlier is still running
     * on the decoder thread. It then flushes under the lock and posts the restart. The caller
     * blocks only for the barrier.
     */
    fun seek(pts: Long, newTrackId: Int) {
        EditorLogger.info("AudioDecoder call seek, pts = $pts begin")

        /**
         * 使传入的Runnable为顺序执行
         */
        val semaphore = Semaphore(0)
        handler?.removeCallbacksAndMessages(null)
        handler?.post(SemaphoreReleaser(semaphore))
        semaphore.acquire()
        synchronized(lock) {
            codec?.flush()//必须放在这里，而不能放在调度线程里，否则无法确定何时是调度线程中的flush何时执行结束
            // Set in the same locked block as the flush, so no callback can use a buffer index
            // from before the flush.
            flushing = true
        }
        handler?.post(object : Runnable{
            override fun run() {
                EditorLogger.info("AudioDecoder internal execute seek begin, pts = $pts")
                // The track is repositioned before flushing is cleared, so the first input after
                // the restart comes from the new position.
                extraContext.seekTo(pts)
                seekPts = pts
                inputEnded = false
                flushing = false
                trackId = newTrackId

                // An asynchronous codec stays idle after flush until start is called again.
                codec?.start()
                EditorLogger.info("AudioDecoder internal execute seek end, pts = $pts")
            }
        })
        EditorLogger.info("AudioDecoder call seek, pts = $pts end")
    }

    /**
     * Shuts down before posting, so the listener hears of the error only after teardown has been
     * triggered.
     */
    private fun handleError(errorMsg: String) {
        EditorLogger.debug("AudioDecoder onError(), errorMsg: $errorMsg")
        shutdown()
        eventListener.postError(-1103, errorMsg)
    }

    /**
     * The frame-rate key is cleared while the decoder is created and restored afterwards, so
     * configure still sees it. A missing mime makes !! throw, which init's runnable turns into
     * -1101.
     */
    private fun createCodec(format: MediaFormat): MediaCodec {
        var frameRate: Int? = null
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE)
            format.setString(MediaFormat.KEY_FRAME_RATE, null)
        }

        val mime = format.getString(MediaFormat.KEY_MIME)!!

        val codec: MediaCodec = MediaCodec.createDecoderByType(mime)

        if (frameRate != null) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        }

        EditorLogger.info("use decodeCodec name:${codec.name}")
        return codec
    }

    /**
     * Posted as a barrier: when it runs, everything queued before it on the decoder thread has
     * finished.
     */
    private class SemaphoreReleaser internal constructor(private val semaphore: Semaphore) :
        Runnable {
        override fun run() {
            semaphore.release()
        }
    }
}
