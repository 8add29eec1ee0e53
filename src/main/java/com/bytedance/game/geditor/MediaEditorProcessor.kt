/*
 * Runs one editing job from an EditorModel on its own HandlerThread, producing a video or a single
 * picture. For video, the worker task builds the clip timeline, mixes audio into a temporary AAC
 * file and renders frames into an encoder whose muxer writes a temporary MP4. Engines report back
 * by posting numbered messages that EditorEventHandler dispatches to the on* methods on that
 * thread. After both the audio mix and the video succeed, the two temporary files are muxed into
 * the output path, and results reach the caller on the main looper.
 */
package com.bytedance.game.geditor

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.bytedance.game.geditor.encoder.EncodeSession
import com.bytedance.game.geditor.ffmpeg.AudioEditorEngine
import com.bytedance.game.geditor.model.CallbackDispatcher
import com.bytedance.game.geditor.model.MediaInfoCache
import com.bytedance.game.geditor.model.PictureEncoder
import com.bytedance.game.geditor.model.ProcessorException
import com.bytedance.game.geditor.muxer.MediaMuxerWriter
import com.bytedance.game.geditor.render.PictureRenderEngine
import com.bytedance.game.geditor.render.RenderEngine
import com.bytedance.game.geditor.render.VideoRenderEngine
import com.bytedance.game.geditor.util.EditorLogger
import com.bytedance.game.geditor.util.FileManager

open class MediaEditorProcessor(private val editorModel: EditorModel) {
    /**
     * Set by release so that teardown runs at most once, even if both an error and a cancel
     * arrive.
     */
    private var stopped = false
    protected var mediaDuration: Long = 0

    protected lateinit var renderEngine: RenderEngine
    private var muxer: MediaMuxerWriter? = null
    protected var clipProcessor: ClipTimelineBuilder? = null
    protected lateinit var encoderEngine: EncodeSession
    protected lateinit var audioEditorEngine: AudioEditorEngine
    /**
     * Both flags are written only by message handlers on the editor thread, and the final mux
     * waits until both are true.
     */
    private var videoDone = false
    private var audioDone = false
    protected lateinit var eventHandler: EditorEventHandler

    private var videoPath: String = ""
    protected var audioPath: String = ""
    protected val tempFiles = ArrayList<String>()

    protected val progressReporter = CallbackDispatcher()
    protected val clipParams = MediaInfoCache()
    protected val isStopped: Boolean
        get() = stopped

    // Called from EditorEventHandler
    protected open fun onProcessError(msg: Message) {
        EditorLogger.info("Process Error: " + msg)
        // Errors from postError carry a ProcessorException in obj; any other obj is wrapped with
        // arg1 as the code.
        progressReporter.notifyError(
            if (msg.obj is ProcessorException)
                msg.obj as ProcessorException
            else
                ProcessorException(msg.arg1, msg.obj.toString())
        )
        // release also quits the handler, so messages posted after an error are dropped.
        release()
    }

    // Called from EditorEventHandler
    protected open fun onUpdateProgress(msg: Message) {
        EditorLogger.info("Update Progress: " + msg.obj)
        progressReporter.notifyProgress(msg.obj as Float)
    }

    // Called from EditorEventHandler
    protected open fun onCallCancel(msg: Message) {
        EditorLogger.info("Call Cancel: " + msg.obj)
        // Cancel reaches the caller as an error with code -1000, not as a separate outcome.
        progressReporter.notifyError(ProcessorException(-1000))
        release()
    }

    // Called from EditorEventHandler
    protected open fun onAudioMixSuccess(msg: Message) {
        EditorLogger.info("FFmpeg audio mix success: " + msg.obj)
        audioDone = true
        // The second of the audio and video successes starts the mux; e.g. if message 2 (video)
        // came first, videoDone is already true and this call proceeds.
        tryStartAudioMix()
    }

    // Called from EditorEventHandler
    protected open fun onAudioMuxSuccess(msg: Message) {
        EditorLogger.info("FFmpeg audio mux success: " + msg.obj)
        progressReporter.notifyProgress(1f)
        progressReporter.notifySuccess()
        // Ends the thread and deletes the temporary files without calling release, so stopped
        // stays false on success.
        eventHandler.quit()
    }

    /**
     * Routes engine messages to the processor on the editor thread; once quit sets released, every
     * post method becomes a no-op, so late reports are ignored.
     */
    class EditorEventHandler(
        private val thread: HandlerThread,
        private val editor: MediaEditorProcessor
    ) : Handler(thread.looper) {

        private var released = false
        private var callback: Handler.Callback? = null

        fun setCallback(callback: Handler.Callback?) {
            this.callback = callback
        }

        @Synchronized
        fun postMessageAtTime(what: Int, time: Long, obj: Any?) {
            if (!released) {
                sendMessageAtTime(obtainMessage(what, obj), time)
            }
        }

        override fun handleMessage(msg: Message) {
            callback?.let {
                if (it.handleMessage(msg)) return
            }

            // Message codes: -1 error, 2 video done, 3 progress with a Float obj, 4 cancel, 5
            // audio mixed, 6 final mux done, 7 picture done; other codes are ignored.
            when (msg.what) {
                -1 -> editor.onProcessError(msg)
                2 -> editor.onVideoProcessSuccess(msg)
                3 -> editor.onUpdateProgress(msg)
                4 -> editor.onCallCancel(msg)
                5 -> editor.onAudioMixSuccess(msg)
                6 -> editor.onAudioMuxSuccess(msg)
                7 -> editor.onPictureProcessSuccess(msg)
            }
        }

        @Synchronized
        fun quit() {
            if (!released) {
                released = true
                // HandlerThread.quit discards messages still queued, so any pending progress or
                // success messages are lost.
                thread.quit()
                for (tempFile in editor.tempFiles) {
                    FileManager.deleteFile(tempFile)
                }
            }
        }

        @Synchronized
        fun postError(what: Int, msg: String) {
            if (!released) {
                obtainMessage(-1, ProcessorException(what, msg)).sendToTarget()
            }
        }

        @Synchronized
        fun postError(error: ProcessorException) {
            if (!released) {
                obtainMessage(-1, error).sendToTarget()
            }
        }

        @Synchronized
        fun postMessage(what: Int, obj: Any? = null) {
            if (!released) {
                obtainMessage(what, obj).sendToTarget()
            }
        }
    }

    fun startVideoProcess() {
        progressReporter.callback = editorModel.progressCallback
        progressReporter.handler = Handler(Looper.getMainLooper())

        val timestamp = System.nanoTime()
        videoPath = FileManager.createFreshFile("${timestamp}_temp_video.mp4").absolutePath
        audioPath = FileManager.createFreshFile("${timestamp}_temp_audio.aac").absolutePath
        tempFiles.add(audioPath)
        tempFiles.add(videoPath)

        // Each start creates its own thread; the rest of the setup and all message handling run on
        // it.
        val processThread = HandlerThread("editor-thread").apply { start() }
        eventHandler = EditorEventHandler(processThread, this)

        eventHandler.post {
            // An empty clip list ends the job through the error path with code -1001 before any
            // engine is created.
            if (editorModel.videoClips.isEmpty()) {
                eventHandler.postError(-1001, "process() called, but mVideoClipList.isEmpty() !")
                return@post
            }

            clipProcessor = ClipTimelineBuilder(eventHandler, editorModel, clipParams)
            try {
                // A false return stops setup here without this method posting an error.
                if (!clipProcessor!!.prepare()) return@post
                mediaDuration = clipProcessor!!.totalDuration
            } catch (e: Throwable) {
                e.printStackTrace()
                eventHandler.postError(-1003, "error: " + EditorLogger.toStackTraceString(e))
                return@post
            }

            // The audio engine gets the total duration divided by 1000 and writes into audioPath;
            // onAudioMixSuccess handles its completion.
            audioEditorEngine = AudioEditorEngine(editorModel.audioClips, mediaDuration / 1000, eventHandler)
            audioEditorEngine.mixAudio(audioPath)
            setupVideoPipeline()
        }
    }

    fun startPictureProcess() {
        progressReporter.callback = editorModel.progressCallback
        progressReporter.handler = Handler(Looper.getMainLooper())

        val processThread = HandlerThread("editor-thread").apply { start() }
        eventHandler = EditorEventHandler(processThread, this)

        eventHandler.post {
            val builder = ClipTimelineBuilder(eventHandler, editorModel, clipParams)
            try {
                // Pictures need only stickers and output size, so the full timeline prepare is
                // skipped and no temporary files are made.
                if (!builder.prepareStickersAndSize()) return@post
            } catch (t: Throwable) {
                t.printStackTrace()
                eventHandler.postError(-1003, "error: " + EditorLogger.toStackTraceString(t))
                return@post
            }

            setupPictureRender()
        }
    }

    // Called from EditorEventHandler
    protected open fun onPictureProcessSuccess(msg: Message) {
        EditorLogger.info("Picture Process Success!")
        progressReporter.notifyProgress(1f)
        progressReporter.notifySuccess()
        eventHandler.quit()
    }

    private fun setupVideoPipeline() {
        // The muxer writes only the temporary video file; audio is added later by muxAudioVideo.
        muxer = MediaMuxerWriter(eventHandler, mediaDuration)
        try {
            muxer!!.init(videoPath, false, true)
        } catch (t: Throwable) {
            t.printStackTrace()
            eventHandler.postError(-1004, t.message ?: EditorLogger.toStackTraceString(t))
            return
        }
        encoderEngine = EncodeSession(muxer!!, eventHandler)
        val encodeInfo = try {
            encoderEngine.startEncoding(editorModel.encodeSetting)
        } catch (t: Throwable) {
            t.printStackTrace()
            return
        }
        encoderEngine.start()
        renderEngine = VideoRenderEngine(encodeInfo, eventHandler, editorModel.encodeSetting, encoderEngine.inputSurface!!)
        renderEngine.addStickers(editorModel.videoClips, editorModel.mixItems)
        renderEngine.start()
    }

    private fun setupPictureRender() {
        renderEngine = PictureRenderEngine(
            PictureEncoder(editorModel.encodeSetting, editorModel.outputPath, eventHandler),
            eventHandler,
            editorModel.encodeSetting
        )
        renderEngine.addStickers(ArrayList(), editorModel.mixItems)
        renderEngine.start()
    }

    private fun tryStartAudioMix() {
        // Called after each of the two success messages, and proceeds only once both have arrived.
        if (audioDone && videoDone) {
            audioEditorEngine.muxAudioVideo(videoPath, editorModel.outputPath)
        }
    }

    // Called from EditorEventHandler
    protected open fun onVideoProcessSuccess(msg: Message) {
        EditorLogger.info("Video Process Success!")
        videoDone = true
        tryStartAudioMix()
    }

    protected open fun release() {
        // Guard so that a cancel arriving after an error, or the reverse, does not stop the
        // engines twice.
        if (stopped) return
        stopped = true
        if (::renderEngine.isInitialized) {
            renderEngine.stop()
        }
        if (::encoderEngine.isInitialized) {
            encoderEngine.stop()
        }
        muxer?.shutdown()
        eventHandler.quit()
    }

    fun cancel() {
        // Before a start call there is no handler and cancel does nothing; otherwise the cancel is
        // queued behind earlier messages and handled on the editor thread.
        if (::eventHandler.isInitialized) {
            eventHandler.postMessage(4)
        }
    }
}
