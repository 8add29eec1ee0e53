/*
 * Renders a video edit frame by frame on a dedicated GL thread that draws to the given surface
 * until encoding is finished. Callers add video clips and stickers with addStickers, then call
 * start. The thread builds one render layer per clip and per supported sticker, draws frames at
 * evenly spaced timestamps, and removes layers as their callbacks report them done. The shared
 * released flag ends the loop; it is set when every video layer has reported, or by stop. Encoding
 * is then finalized through encodeContext.run before the renderer and EGL are torn down.
 */
package com.bytedance.game.geditor.render

import android.annotation.SuppressLint
import android.view.Surface

import com.bytedance.game.geditor.api.GVideoEncodeSetting
import com.bytedance.game.geditor.api.source.visual.GBackgroundFillInfo
import com.bytedance.game.geditor.api.source.visual.GImageSticker
import com.bytedance.game.geditor.api.source.visual.GTextSticker
import com.bytedance.game.geditor.config.GMediaEditorConfig
import com.bytedance.game.geditor.egl.EglConfigBuilder
import com.bytedance.game.geditor.egl.EglContextBuilder
import com.bytedance.game.geditor.egl.EglHelper
import com.bytedance.game.geditor.model.EmptyModel
import com.bytedance.game.geditor.model.LayerCallback
import com.bytedance.game.geditor.model.EncodeContext
import com.bytedance.game.geditor.model.inner.InnerSticker
import com.bytedance.game.geditor.model.inner.InnerVideoClip
import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler
import com.bytedance.game.geditor.render.asset.sticker.GifStickerAsset
import com.bytedance.game.geditor.render.asset.sticker.ImageStickerAsset
import com.bytedance.game.geditor.render.asset.sticker.TextStickerAsset
import com.bytedance.game.geditor.render.asset.video.VideoLayer
import com.bytedance.game.geditor.render.base.FrameRenderer
import com.bytedance.game.geditor.render.base.Renderable
import com.bytedance.game.geditor.render.layer.LayerModel
import com.bytedance.game.geditor.render.layer.RenderLayer
import com.bytedance.game.geditor.util.EditorLogger

import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("Recycle", "NewApi")
class VideoRenderEngine(
    private val encodeContext: EncodeContext,
    private val eventHandler: EditorEventHandler,
    private val encodeSetting: GVideoEncodeSetting,
    private val surface: Surface?
) : RenderEngine {

    private lateinit var mGLThread: Thread
    private lateinit var renderOwner: FrameRenderer
    private lateinit var eglHelper: EglHelper
    /**
     * Shared with FrameRenderer and the layer callback, and also set by stop; once true, the
     * render loop exits at its next check.
     */
    private val released = AtomicBoolean(false)

    private val result = EmptyModel()
    /**
     * Layers the callback reported as done, waiting for the render loop to remove them from the
     * renderer.
     */
    private val frameQueue = LinkedList<Renderable>()
    private val videoClips = arrayListOf<InnerVideoClip>()
    private val stickers = arrayListOf<InnerSticker>()
    /**
     * Set by addStickers from the fps; it stays 0 until then, so every frame would get timestamp
     * 0.
     */
    private var frameDurationUs = 0L
    private var presentationTimeUs = 0L

    /**
     * Draws at the current timestamp and then advances it, so at 30 fps frames land at 0, 33333,
     * 66666 µs and so on.
     */
    private fun renderFrame() {
        if (GMediaEditorConfig.FRAME_DEBUG) {
            EditorLogger.debug("VideoRenderEngine execute render pts = $presentationTimeUs")
        }
        renderOwner.drawFrame(presentationTimeUs)
        presentationTimeUs += frameDurationUs
    }


    /**
     * EGL, layers and renderer are all created on the new thread so the GL context is current
     * there. Clips and stickers must already be added, since buildLayers reads them only once,
     * here.
     */
    override fun start() {
        mGLThread = Thread(Runnable {

            eglHelper = EglHelper().also {
                it.initWithWindow(
                    EglConfigBuilder(),
                    EglContextBuilder(),
                    surface
                )
            }

            val list = buildLayers(stickers, videoClips, encodeSetting.backgroundFillInfo)

            renderOwner = FrameRenderer(
                list,
                released,
                eglHelper
            ).also { it.init() }.also {
                it.setFrameSize(encodeSetting.width, encodeSetting.height)
            }

            EditorLogger.debug("VideoRenderEngine mGLThread start")

            try {
            while (true) {

                if (GMediaEditorConfig.FRAME_DEBUG) {
                    EditorLogger.debug("VideoRenderEngine execute render start")
                }

                // Checked before each frame, so a frame already being drawn completes first. The
                // finally below runs after this return, so encoding is finalized while the
                // renderer and EGL are still alive.
                if (released.get()) {
                    encodeContext.run()
                    EditorLogger.debug("VideoRenderEngine release() mGLThread end")
                    return@Runnable
                }

                // Finished layers are taken out of the renderer before the next frame is drawn.
                if (!frameQueue.isEmpty()) {
                    renderOwner.removeNodes(frameQueue)
                    frameQueue.clear()
                }
                renderFrame()

                if (GMediaEditorConfig.FRAME_DEBUG) {
                    EditorLogger.debug("VideoRenderEngine execute render end\n")
                }
            }
            } finally {
                // Also runs when drawing throws; the exception then goes on to the handler set
                // below.
                renderOwner.release()
                eglHelper.destroy()
            }
        }, "GLRender-Thread")

        // Reports any crash of the render thread to the event handler with code -1300 and a stack
        // trace cut to 2048 characters.
        mGLThread.uncaughtExceptionHandler =
            Thread.UncaughtExceptionHandler { t, e ->
                e.printStackTrace()
                EditorLogger.debug(
                    "VideoRenderEngine - " + t.name + " error: ",
                    e
                )
                eventHandler.postError(
                    -1300,
                    EditorLogger.toStackTraceString(e)
                )
            }
        mGLThread.start()
    }


    /**
     * Appends to anything added earlier and returns the same shared result object every time.
     */
    override fun addStickers(
        videoClipList: List<InnerVideoClip>,
        stickerList: List<InnerSticker>
    ): EmptyModel {
        videoClips.addAll(videoClipList)
        stickers.addAll(stickerList)
        // Frame length in microseconds, truncated: fps 30 gives 1000000 / 30 = 33333.
        frameDurationUs = (1000000f / encodeSetting.fps).toLong()
        return result
    }


    override fun stop() {
        try {
            // getAndSet lets only the first stop() finalize encoding, on the GL thread while it
            // runs. Later calls do nothing.
            if (!released.getAndSet(true)) {
                // A running thread will see released and finalize encoding itself, so this only
                // waits for it. A thread joining itself would never return, hence the identity
                // check.
                if (::mGLThread.isInitialized && mGLThread.isAlive) {
                    if (Thread.currentThread() !== mGLThread) {
                        mGLThread.join()
                    }
                } else {
                    // No running thread will see the flag, so encoding is finalized here instead.
                    encodeContext.run()
                }

            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * Wraps each clip, and each image or text sticker, in a RenderLayer, all sharing one callback;
     * video layers come first in the returned list.
     */
    private fun buildLayers(
        stickerList: List<InnerSticker>,
        videoClipList: List<InnerVideoClip>,
        info: GBackgroundFillInfo
    ): List<Renderable> {
        val renders = arrayListOf<Renderable>()

        // Counts video layers that have reported, to be compared with the clip count.
        var finishVideoCount = 0

        val cb = object : LayerCallback {
            override fun onLayerUpdate(finished: Boolean, layer: RenderLayer) {
                if (layer.layerModel.isVideoAsset) {
                    finishVideoCount++
                }
                EditorLogger.info("$layer render done!")
                frameQueue.add(layer)

                // With three clips, the third video report sets released; with no clips, the first
                // report from any layer does.
                if (finishVideoCount == videoClipList.size) {
                    released.set(true)
                }
            }
        }


        for (clip in videoClipList) {
            renders.add(
                RenderLayer(
                    (VideoLayer(
                        clip,
                        info,
                        encodeSetting.fps,
                        eventHandler
                    )), LayerModel.fromVideoClip(clip), cb
                )
            )
        }

        for (sticker in stickerList) {
            val asset = when (val model = sticker.sticker) {
                is GImageSticker -> {
                    // GIF files get an animated asset; other image files get a static one.
                    if (EditorLogger.isGifFile(model.filePath)) {
                        GifStickerAsset(sticker)
                    } else {
                        ImageStickerAsset(sticker)
                    }
                }

                is GTextSticker -> {
                    TextStickerAsset(sticker)
                }

                else -> null
            }

            // Stickers that are neither image nor text get no layer.
            if (asset != null) {
                renders.add(
                    RenderLayer(
                        asset,
                        LayerModel.fromSticker(sticker),
                        cb
                    )
                )
            }
        }

        return renders
    }


}
