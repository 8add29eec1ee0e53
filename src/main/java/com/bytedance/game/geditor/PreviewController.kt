/*
 * Runs a media preview player on a background "preview-thread" handler and relays its events to
 * the main thread. prepare must be called first, because it creates the event handler that every
 * request method posts to. Inside a posted task, prepare builds the clip timeline, picks the frame
 * rate and starts mixing the audio clips into a temporary AAC file. Once the mix succeeds,
 * onAudioMixSuccess builds the synchronizer from a video and an audio preview. Play, pause, seek
 * and surface requests travel as message codes handled by messageCallback. The four holder objects
 * re-post engine callbacks onto the main looper.
 */
package com.bytedance.game.geditor

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.Surface
import com.bytedance.game.geditor.api.GMediaPreview
import com.bytedance.game.geditor.api.GMediaPreview.OnPrepareCallback
import com.bytedance.game.geditor.api.GMediaPreview.OnProgressCallback
import com.bytedance.game.geditor.api.GMediaPreview.OnSeekCallback
import com.bytedance.game.geditor.api.GMediaPreview.PlayStatusListener
import com.bytedance.game.geditor.ffmpeg.AudioEditorEngine
import com.bytedance.game.geditor.model.ProcessorException
import com.bytedance.game.geditor.preview.AVSynchronizer
import com.bytedance.game.geditor.preview.AudioPreview
import com.bytedance.game.geditor.preview.VideoPreview
import com.bytedance.game.geditor.util.EditorLogger
import com.bytedance.game.geditor.util.FileManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 编辑器播放控制的实现, 只在播放业务场景中复用编辑器流程
 */
class PreviewController(mEditorModel: PreviewModel) : MediaEditorProcessor(mEditorModel) {

    /**
     * Kept as a PreviewModel so the player setup can read the surface field that the base model
     * lacks.
     */
    private val mEditorModel: PreviewModel = mEditorModel;
    /**
     * Stays null until the audio mix succeeds, so play, pause, seek and surface requests made
     * before then are ignored through the safe calls.
     */
    private var player: AVSynchronizer? = null

    val prepareHolder = PrepareCallbackHolder()
    val playStatusHolder = PlayStatusHolder()
    val progressHolder = ProgressCallbackHolder()
    val seekHolder = SeekCallbackHolder()
    /**
     * getAndSet lets only the first prepare proceed, even with concurrent callers; it is never
     * reset, so a released controller cannot be prepared again.
     */
    private var started = AtomicBoolean(false)

    /**
     * Relies on clipProcessor set by prepare's task and on audioPath holding the mixed audio; both
     * previews share the timeline's totalDuration, and video is registered before audio.
     */
    private fun setUpPlayer() {
        val audio = AudioPreview(eventHandler)
        audio.setAudioPath(audioPath)
        val video = VideoPreview(
            clipProcessor!!.totalDuration,
            eventHandler,
            mEditorModel.encodeSetting,
            mEditorModel.surface
        )
        video.setTimeline(mEditorModel.videoClips, mEditorModel.mixItems)
        player = AVSynchronizer(eventHandler, clipProcessor!!.totalDuration, this)
        player!!.addSynchronizer(video)
        player!!.addSynchronizer(audio)
        player!!.prepare()
    }

    private fun play() {
        player?.start()
    }

    private fun syncFrame() {
        player?.syncFrame()
    }

    private fun pause() {
        player?.pause()
    }

    /**
     * A non-ProcessorException payload is wrapped using arg1 as the code; FAILED is recorded and
     * reported before release tears the player down.
     */
    override fun onProcessError(msg: Message) {
        val error =
            if (msg.obj is ProcessorException) msg.obj as ProcessorException else ProcessorException(
                msg.arg1,
                msg.obj.toString()
            )
        playStatusHolder.onEvent(GMediaPreview.PlayStatus.FAILED, error.code, error.toString())
        release()
    }

    override fun onUpdateProgress(msg: Message) {
        val timeUs = msg.obj as Long
        // Converts microseconds to seconds, e.g. 2_500_000 becomes 2.5.
        val seconds = timeUs / 1000_000.0;
        progressHolder.onProgress(seconds)
    }

    fun prepare() {
        if (started.getAndSet(true)) {
            return // double start no use
        }
        val mainHandler = Handler(Looper.getMainLooper())
        prepareHolder.handler = mainHandler
        seekHolder.handler = mainHandler
        progressHolder.handler = mainHandler
        playStatusHolder.handler = mainHandler


        // initialization progress callback
        progressReporter.callback = mEditorModel.progressCallback
        progressReporter.handler = mainHandler


        // The nanoTime prefix keeps repeated prepares from reusing one file name; the path is
        // recorded in tempFiles with the other temporary outputs.
        val time = System.nanoTime()
        val tempAudioFile =
            FileManager.createFreshFile("${time}_temp_audio.aac")
        audioPath = tempAudioFile.absolutePath
        tempFiles.add(audioPath)


        val editorThread = HandlerThread("preview-thread")
        editorThread.start()
        eventHandler = EditorEventHandler(editorThread, this)
        eventHandler.setCallback(messageCallback)
        // Everything below runs on the preview thread, so the timeline build and audio mix never
        // block the caller.
        eventHandler.post(object : Runnable {
            override fun run() {
                if (mEditorModel.videoClips.isEmpty()) {
                    eventHandler.postError(
                        -1001,
                        "prepare() called, but mVideoClipList.isEmpty() !"
                    )
                    return
                }

                clipProcessor = ClipTimelineBuilder(eventHandler, mEditorModel, clipParams)
                try {
                    // A false result ends setup here without posting an error from this method.
                    if (!clipProcessor!!.prepare()) {
                        return
                    }
                    // Frame rate by API level: Q and newer get 25, O through P get 20, older get
                    // 15; it must be set before setUpPlayer hands encodeSetting to VideoPreview.
                    mEditorModel.encodeSetting.fps = when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> 25
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> 20
                        else -> 15
                    }
                    mediaDuration = clipProcessor!!.totalDuration
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    eventHandler.postError(
                        -1003,
                        "error: " + EditorLogger.instance.toStackTraceString(throwable)
                    )
                    return
                }

                // auxiliary audio track
                audioEditorEngine = AudioEditorEngine(
                    mEditorModel.audioClips,
                    mediaDuration / 1000,
                    eventHandler
                )
                // Player setup only happens later, when onAudioMixSuccess calls setUpPlayer.
                audioEditorEngine.mixAudio(audioPath);
            }
        })
    }

    fun requestPlay() {
        // Code 100 is dispatched by messageCallback to play on the preview thread.
        eventHandler.postMessage(100)
    }

    fun requestPause() {
        eventHandler.postMessage(102)
    }

    fun seek(position: Double, callback: OnSeekCallback?) {
        // A newer seek replaces the stored callback, so only the latest caller receives results.
        seekHolder.callback = callback
        eventHandler.postMessage(103, position)
    }

    private fun seekPlayer(position: Double) {
        // Seconds become microseconds, e.g. 1.5 becomes 1_500_000.
        player?.seek((position * 1000_000).toLong());
    }

    private fun applySurface(surface: Surface) {
        player?.setSurface(surface)
    }

    fun setSurface(surface: Surface) {
        // Code 104 applies the surface on the preview thread; a later surface replaces the earlier
        // one on an existing player.
        eventHandler.postMessage(104, surface)
    }


    public override fun release() {
        // Shutdown is skipped once the processor is stopped; base cleanup runs either way.
        if (!isStopped)
            player?.shutdown()
        super.release()
    }

    /**
     * Until prepare assigns handler, events are dropped because the post is skipped on null.
     */
    class PrepareCallbackHolder : OnPrepareCallback {
        var callback: OnPrepareCallback? = null
        var handler: Handler? = null

        override fun onError(code: Int, msg: String, subCode: Int, subMsg: String) {
            handler?.post {
                callback?.onError(code, msg, subCode, subMsg)
            }
        }

        override fun onSuccess(duration: Double) {
            handler?.post {
                callback?.onSuccess(duration)
            }
        }
    }

    /**
     * Progress is dropped if prepare has not yet assigned the handler.
     */
    class ProgressCallbackHolder : OnProgressCallback {
        var callback: OnProgressCallback? = null
        var handler: Handler? = null
        override fun onProgress(progress: Double) {
            handler?.post {
                callback?.onProgress(progress)
            }
        }
    }

    class SeekCallbackHolder : OnSeekCallback {
        var callback: OnSeekCallback? = null
        var handler: Handler? = null
        override fun onResult(code: Int, msg: String) {
            handler?.post {
                callback?.onResult(code, msg)
            }
        }

    }

    /**
     * status changes immediately on the calling thread, while the listener hears about it later on
     * the main thread.
     */
    class PlayStatusHolder : PlayStatusListener {
        var status: GMediaPreview.PlayStatus = GMediaPreview.PlayStatus.IDLE
            private set
        var listener: PlayStatusListener? = null
        var handler: Handler? = null

        override fun onEvent(status: GMediaPreview.PlayStatus, code: Int, msg: String) {
            this.status = status
            handler?.post {
                listener?.onEvent(status, code, msg)
            }
        }
    }

    /**
     * Runs on the preview thread; unknown codes return false so the handler can treat them as
     * unhandled.
     */
    private val messageCallback = object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                100 -> play()
                101 -> syncFrame()
                102 -> pause()
                103 -> {
                    val obj = msg.obj as Double
                    seekPlayer(obj)
                }
                104 -> {
                    val obj = msg.obj as Surface
                    applySurface(obj)
                }
                else -> return false
            }
            return true
        }
    }

    override fun onAudioMixSuccess(msg: Message) {
        setUpPlayer()
    }
}
