/*
 * Renders edited video frames on a dedicated GL thread and passes them to a consumer through a
 * recycling queue of framebuffer-backed frames. start spawns a HandlerThread whose handler first
 * builds an offscreen EGL context, three RGB framebuffers placed in the recycled pool, and a
 * LayerGroup of clip and sticker layers. It then runs doProduce repeatedly: each run takes a free
 * frame, draws the layers at the current target timestamp, enqueues the frame and posts the next
 * run. seek and shutdown post to the same handler, so all GL work and every change to the target
 * timestamp happen on the render thread.
 */
package com.bytedance.game.geditor.preview

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.bytedance.game.geditor.api.GVideoEncodeSetting
import com.bytedance.game.geditor.api.source.visual.GBackgroundFillInfo
import com.bytedance.game.geditor.api.source.visual.GImageSticker
import com.bytedance.game.geditor.api.source.visual.GTextSticker
import com.bytedance.game.geditor.config.GMediaEditorConfig
import com.bytedance.game.geditor.egl.EglConfigBuilder
import com.bytedance.game.geditor.egl.EglContextBuilder
import com.bytedance.game.geditor.egl.EglHelper
import com.bytedance.game.geditor.egl.GlFrameBuffer
import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler
import com.bytedance.game.geditor.model.LayerCallback
import com.bytedance.game.geditor.model.VideoFrame
import com.bytedance.game.geditor.model.inner.InnerSticker
import com.bytedance.game.geditor.model.inner.InnerVideoClip
import com.bytedance.game.geditor.render.asset.sticker.GifStickerAsset
import com.bytedance.game.geditor.render.asset.sticker.ImageStickerAsset
import com.bytedance.game.geditor.render.asset.sticker.StickerAsset
import com.bytedance.game.geditor.render.asset.sticker.TextStickerAsset
import com.bytedance.game.geditor.render.asset.video.VideoLayer
import com.bytedance.game.geditor.render.base.LayerGroup
import com.bytedance.game.geditor.render.layer.LayerModel
import com.bytedance.game.geditor.render.layer.RenderLayer
import com.bytedance.game.geditor.util.EditorLogger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * durationUs is the last timestamp, in microseconds, that may still be rendered, and videoQueue is
 * shared with the consumer, which takes filled frames and returns them for reuse.
 */
@SuppressLint("Recycle", "NewApi")
class VideoProducer(
    private val videoQueue: RecyclingQueue<VideoFrame>,
    private val durationUs: Long,
    private val eventHandler: EditorEventHandler,
    private val encodeSetting: GVideoEncodeSetting
) {

    /**
     * Called on the render thread once EGL, the framebuffers and the layers are set up.
     */
    interface ReadyCallback {
        fun onReady()
    }

    /**
     * Read only while the init message runs, so it must be set before start for the callback to
     * fire.
     */
    var listener: ReadyCallback? = null

    /**
     * Set in start from the fps, with the fraction dropped; for example, 30 fps gives 1_000_000 /
     * 30 = 33333.
     */
    private var frameIntervalUs: Long = 0L

    /**
     * Changed only on the render thread, by doProduce and by the block that seek posts, so it
     * needs no locking.
     */
    private var targetRenderPtsUs: Long = 0L  // 目前的绘制pts

    /**
     * Assigned by the init message; using it before that message runs throws.
     */
    private lateinit var eglHelper: EglHelper

    private lateinit var renderOwner: LayerGroup

    /**
     * Filled by addClipsAndStickers and read once, when the init message builds the layers.
     */
    private val videoClips: MutableList<InnerVideoClip> = ArrayList()

    /**
     * Gets each clip layer as it is first created; stickers and replacement layers are not added.
     */
    private val renderLayers: MutableList<RenderLayer> = ArrayList()

    private val stickers: MutableList<InnerSticker> = ArrayList()

    private lateinit var renderThread: HandlerThread

    private lateinit var glHandler: Handler

    /**
     * Set from the caller's thread and polled by doProduce between timed waits, so a producer
     * waiting for a free frame can stop.
     */
    private val shutdownFlag = AtomicBoolean(false)

    /**
     * Runs on the render thread before the EGL context is destroyed. It releases the framebuffers
     * of frames in the recycled pool and in the data side of the queue at that moment.
     */
    private fun releaseFbos() {
        videoQueue.logSizes("releaseFBO")
        var videoFrame = videoQueue.pollRecycled()
        while (videoFrame != null) {
            videoFrame.fbo.release()
            videoFrame = videoQueue.pollRecycled()
        }
        videoFrame = videoQueue.pollData()
        while (videoFrame != null) {
            videoFrame.fbo.release()
            videoFrame = videoQueue.pollData()
        }
    }

    /**
     * The flag is set before posting, so a doProduce that is still waiting sees it at its next
     * poll. Cleanup is posted only if start has created the handler.
     */
    fun shutdown() {
        EditorLogger.instance.debug("VideoProducer call shutdown")
        shutdownFlag.set(true)
        if (::glHandler.isInitialized) {
            glHandler.sendEmptyMessage(-8883)
        }
    }

    /**
     * Dropping pending produce messages first keeps a single chain of produce runs going. A seek
     * can leave an extra message behind.
     */
    private fun doProduce(serialNumber: Int) {
        glHandler.removeMessages(-8882)

        if (GMediaEditorConfig.FRAME_DEBUG) {
            EditorLogger.instance.debug("VideoProducer blockTakeIdle begin mTargetRenderPtsUs = $targetRenderPtsUs, serialNumber = $serialNumber")
        }

        var videoFrame: VideoFrame? = null

        while (videoFrame == null) {
            if (GMediaEditorConfig.FRAME_DEBUG) {
                videoQueue.logSizes("VideoProducer")
            }
            // Waits in short timed slices rather than blocking, so a shutdown is noticed even
            // while the consumer holds all three frames.
            videoFrame = videoQueue.pollRecycledTimed(100)

            if (shutdownFlag.get()) {
                // A frame taken at the moment of shutdown goes back to the pool, so releaseFbos
                // still finds it.
                if(videoFrame != null){
                    videoQueue.recycle(videoFrame)
                }

                EditorLogger.instance.debug("VideoProducer doProduce but is shutdown")
                glHandler.sendEmptyMessage(-8883)

                return
            }
        }

        if (GMediaEditorConfig.FRAME_DEBUG) {
            EditorLogger.instance.debug("VideoProducer blockTakeIdle end")
        }

        // The comparison is strict, so a frame at exactly durationUs is still drawn. With duration
        // 1_000_000 and interval 33333, the frame at 999_990 is drawn, and the next target,
        // 1_033_323, yields end of stream. No next run is posted, so production stops until a
        // seek.
        if (targetRenderPtsUs > durationUs) {
            //流结束了
            videoFrame.ptsNs = -1
            videoFrame.serialNumber = serialNumber
            videoFrame.flag = MediaCodec.BUFFER_FLAG_END_OF_STREAM

            videoQueue.enqueue(videoFrame)
            EditorLogger.instance.info("VideoProducer video produce put BUFFER_FLAG_END_OF_STREAM!")
            return
        }

        renderOwner.drawToFrameBuffer(targetRenderPtsUs, videoFrame.fbo)

        // The target is kept in microseconds but stored on the frame in nanoseconds.
        videoFrame.ptsNs = targetRenderPtsUs * 1000
        videoFrame.serialNumber = serialNumber
        videoFrame.flag = 0

        if (GMediaEditorConfig.FRAME_DEBUG) {
            EditorLogger.instance.debug("VideoProducer blockPut begin pts = $targetRenderPtsUs")
            videoQueue.logSizes("VideoProducer")
        }

        videoQueue.enqueue(videoFrame)

        if (GMediaEditorConfig.FRAME_DEBUG) {
            EditorLogger.instance.debug("VideoProducer blockPut end pts = $targetRenderPtsUs")
        }

        // Advancing and then posting a new message, instead of looping, lets seek or shutdown
        // messages run between frames. The next run keeps the same serial number.
        targetRenderPtsUs += frameIntervalUs

        val msg = glHandler.obtainMessage(-8882, serialNumber, 0)
        glHandler.sendMessage(msg)
    }

    /**
     * Appends to the existing lists without clearing them; this must happen before start so the
     * init message sees the entries.
     */
    fun addClipsAndStickers(videoClipList: List<InnerVideoClip>, stickerList: List<InnerSticker>) {
        videoClips.addAll(videoClipList)
        stickers.addAll(stickerList)
    }

    /**
     * The init message is queued before the first produce message, and the looper handles them in
     * order, so drawing always starts after setup.
     */
    fun start(serialNumber: Int) {
        frameIntervalUs = (1_000_000f / encodeSetting.fps).toLong()

        renderThread = HandlerThread("GLRender-Thread")

        // Any throwable on the render thread is reported to the event handler with its stack
        // trace, and that thread then ends, so no more frames are produced.
        renderThread.uncaughtExceptionHandler = object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(t: Thread, e: Throwable) {
                e.printStackTrace()
                EditorLogger.instance.debug("VideoProducer - ${t.name} error: ", e)
                eventHandler.postError(-1300, EditorLogger.instance.toStackTraceString(e))
            }
        }

        renderThread.start()

        glHandler = RenderHandler(this, renderThread.getLooper())
        glHandler.sendEmptyMessage(-8881)

        val msg = glHandler.obtainMessage(-8882, serialNumber, 0)
        glHandler.sendMessage(msg)
    }

    /**
     * Callable from any thread after start. The posted block drops pending produce runs and
     * restarts the chain with the new serial number, so frames made after the seek carry it.
     * Frames already enqueued keep the old number.
     */
    fun seek(serialNumber: Int, pts: Long) {
        EditorLogger.instance.debug("VideoProducer seek begin: pts = $pts, serialNumber = $serialNumber")
        glHandler.post {
            EditorLogger.instance.debug("VideoProducer seek internal begin: pts = $pts")
            targetRenderPtsUs = pts
            renderOwner.seekTo(targetRenderPtsUs)
            EditorLogger.instance.debug("VideoProducer seek internal mRenderOwner.seek(): pts = $pts")
            glHandler.removeMessages(-8882)

            val msg = glHandler.obtainMessage(-8882, serialNumber, 0)
            glHandler.sendMessage(msg)

            EditorLogger.instance.debug("VideoProducer seek internal end: pts = $pts")
        }
        EditorLogger.instance.debug("VideoProducer seek end: pts = $pts")
    }

    /**
     * Dispatches the render thread's three message codes: setup, produce one frame, and teardown.
     */
    private class RenderHandler(private val videoProducer: VideoProducer, looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                -8881 -> {
                    videoProducer.eglHelper = EglHelper()
                    videoProducer.eglHelper.initWithPbuffer(
                        EglConfigBuilder(),
                        EglContextBuilder(),
                        videoProducer.encodeSetting.width,
                        videoProducer.encodeSetting.height
                    )

                    //初始化全部的FBO
                    for (i in 1..3) {
                        // Three frames make up the whole pool, so the producer waits once all
                        // three are in the data side or held by the consumer.
                        val fbo = GlFrameBuffer()
                        fbo.setFormat(GLES20.GL_RGB)
                        fbo.setSize(videoProducer.encodeSetting.width, videoProducer.encodeSetting.height)
                        videoProducer.videoQueue.recycle(VideoFrame(fbo, 0, 0))
                    }

                    // The list holds all clip layers first, then all stickers, each in the order
                    // given.
                    videoProducer.renderOwner = LayerGroup(
                        videoProducer.createRenderLayers(
                            videoProducer.stickers, videoProducer.videoClips,
                            videoProducer.encodeSetting.backgroundFillInfo
                        )
                    )
                    videoProducer.renderOwner.init()
                    videoProducer.renderOwner.setFrameSize(videoProducer.encodeSetting.width, videoProducer.encodeSetting.height)

                    videoProducer.listener?.onReady()
                    EditorLogger.instance.debug("VideoProducer mGLThread start")
                }
                -8882 -> {
                    videoProducer.doProduce(msg.arg1)
                }
                -8883 -> {
                    // Framebuffers and layers are released while the EGL context still exists; the
                    // looper quits last, so no message runs after teardown.
                    videoProducer.releaseFbos()
                    videoProducer.renderOwner.release()
                    videoProducer.eglHelper.destroy()
                    videoProducer.renderThread.quit()
                    EditorLogger.instance.info("VideoProducer mGLThread SHUTDOWN end!!")
                }
            }
        }
    }

    private fun createRenderLayers(
        stickerList: List<InnerSticker>,
        clipList: List<InnerVideoClip>,
        fillInfo: GBackgroundFillInfo
    ): List<RenderLayer> {
        val layers = ArrayList<RenderLayer>()

        // Replaces a finished layer with a freshly created one for the same clip or sticker
        val layerCallback = object : LayerCallback {
            // Only a successful update triggers replacement. The new layer is built with this same
            // callback, so each later update replaces the layer again.
            override fun onLayerUpdate(isSuccess: Boolean, layer: RenderLayer) {
                EditorLogger.instance.info("VideoProducer OnRenderListener onRenderDone isSuccess = $isSuccess, layer = $layer")
                if (isSuccess) {
                    val layerModel = layer.layerModel

                    val newLayer = if (layerModel.isVideoAsset) {
                        val videoClip = layerModel.videoClip!!
                        createClipLayer(videoClip, fillInfo, this)
                    } else {
                        val sticker = layerModel.sticker!!
                        createStickerLayer(sticker, this)
                    }

                    newLayer.init()
                    newLayer.setFrameSize(encodeSetting.width, encodeSetting.height)

                    // The new layer takes the old one's index, so the clips-then-stickers order is
                    // kept.
                    layers[layers.indexOf(layer)] = newLayer
                }
            }
        }

        for (videoClip in clipList) {
            val renderLayer = createClipLayer(videoClip, fillInfo, layerCallback)
            layers.add(renderLayer)
            renderLayers.add(renderLayer)
        }

        for (sticker in stickerList) {
            val renderLayer = createStickerLayer(sticker, layerCallback)
            layers.add(renderLayer)
        }
        return layers
    }

    /**
     * Each clip layer renders through a VideoLayer at the encode fps and reports to the shared
     * event handler.
     */
    private fun createClipLayer(videoClip: InnerVideoClip, fillInfo: GBackgroundFillInfo, layerCallback: LayerCallback): RenderLayer {
        return RenderLayer(
            VideoLayer(videoClip, fillInfo, encodeSetting.fps, eventHandler),
            LayerModel.fromVideoClip(videoClip),
            layerCallback
        )
    }

    /**
     * The asset is chosen by the sticker's runtime type, and image stickers whose file path is a
     * GIF get a GIF asset. Any other type throws, which fails layer creation on the render thread.
     */
    private fun createStickerLayer(sticker: InnerSticker, layerCallback: LayerCallback): RenderLayer {
        val stickerAsset: StickerAsset? = when (sticker.sticker) {
            is GImageSticker -> {
                if (EditorLogger.instance.isGifFile((sticker.sticker as GImageSticker).filePath)) {
                    GifStickerAsset(sticker)
                } else {
                    ImageStickerAsset(sticker)
                }
            }
            is GTextSticker -> {
                TextStickerAsset(sticker)
            }
            else -> {
                null
            }
        }

        stickerAsset ?: throw RuntimeException("unknown sticker ${sticker.sticker} type !")

        return RenderLayer(
            stickerAsset,
            LayerModel.fromSticker(sticker),
            layerCallback
        )
    }
}
