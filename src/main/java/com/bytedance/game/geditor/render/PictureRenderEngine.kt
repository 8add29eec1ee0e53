/*
 * Renders sticker layers offscreen and drives an encode run on a dedicated GL thread. addStickers
 * only accumulates stickers. start then spawns "GLRender-Thread", which creates a pbuffer EGL
 * surface of the encode size, builds a RenderChain with one RenderLayer per supported sticker,
 * draws one frame and hands control to the EncodeContext. The chain and EGL helper are released in
 * a finally block when that run returns or throws. An uncaught exception is reported through the
 * event handler as error -1300 with its stack trace.
 */
package com.bytedance.game.geditor.render

import android.annotation.SuppressLint
import com.bytedance.game.geditor.api.GVideoEncodeSetting
import com.bytedance.game.geditor.api.source.visual.GImageSticker
import com.bytedance.game.geditor.api.source.visual.GTextSticker
import com.bytedance.game.geditor.egl.EglConfigBuilder
import com.bytedance.game.geditor.egl.EglContextBuilder
import com.bytedance.game.geditor.egl.EglHelper
import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler
import com.bytedance.game.geditor.model.EmptyModel
import com.bytedance.game.geditor.model.EncodeContext
import com.bytedance.game.geditor.model.inner.InnerSticker
import com.bytedance.game.geditor.model.inner.InnerVideoClip
import com.bytedance.game.geditor.render.asset.sticker.GifStickerAsset
import com.bytedance.game.geditor.render.asset.sticker.ImageStickerAsset
import com.bytedance.game.geditor.render.asset.sticker.StickerAsset
import com.bytedance.game.geditor.render.asset.sticker.TextStickerAsset
import com.bytedance.game.geditor.render.base.Renderable
import com.bytedance.game.geditor.render.base.RenderChain
import com.bytedance.game.geditor.render.layer.LayerModel
import com.bytedance.game.geditor.render.layer.RenderLayer
import com.bytedance.game.geditor.util.EditorLogger

@SuppressLint("Recycle", "NewApi")
class PictureRenderEngine(
    private val mEncodeContext: EncodeContext,
    private val mEventHandler: EditorEventHandler,
    private val mEncodeSetting: GVideoEncodeSetting,
) : RenderEngine {
    /**
     * Every addStickers call returns this same EmptyModel instance.
     */
    private lateinit var result: EmptyModel
    /**
     * Filled by addStickers and read on the GL thread when its layers are built, so stickers must
     * be added before start.
     */
    private lateinit var stickers: MutableList<InnerSticker>
    /**
     * Assigned in start; calling start again would replace it with a second thread.
     */
    private lateinit var mGLThread: Thread
    /**
     * Assigned and used only inside the GL thread's body.
     */
    private lateinit var mEGLHelper: EglHelper
    private lateinit var mPictureRenderOwner: RenderChain

    init {
        result = EmptyModel()
        stickers = ArrayList()
    }

    override fun start() {
        mGLThread = Thread({
            EditorLogger.debug("PictureRenderEngine mGLThread start")
            mEGLHelper = EglHelper()
            mEGLHelper.initWithPbuffer(
                EglConfigBuilder(),
                EglContextBuilder(),
                mEncodeSetting.width,
                mEncodeSetting.height
            )
            mPictureRenderOwner = RenderChain(createStickerLayers(stickers), mEGLHelper)
            mPictureRenderOwner.init()
            mPictureRenderOwner.setFrameSize(
                mEncodeSetting.width,
                mEncodeSetting.height
            )
            try {
                // Frame index 0 is drawn once, then mEncodeContext.run() executes on this same
                // thread, so the release in finally waits until it returns or throws.
                mPictureRenderOwner.drawFrame(
                    0
                )
                mEncodeContext.run()
            } finally {
                mPictureRenderOwner.release()
                mEGLHelper.destroy()
            }
            EditorLogger.debug("PictureRenderEngine mGLThread end")
        }, "GLRender-Thread")
        // Set before start so any exception escaping the thread body, including one from the
        // finally block, is logged and posted as error -1300.
        mGLThread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t: Thread, e: Throwable ->
            e.printStackTrace()
            EditorLogger.debug("PictureRenderEngine - " + t.name + " error: ", e)
            mEventHandler.postError(-1300, EditorLogger.toStackTraceString(e))
        }
        mGLThread.start()
    }

    override fun addStickers(
        videoClipList: List<InnerVideoClip>,
        stickerList: List<InnerSticker>
    ): EmptyModel {
        // videoClipList is not used; stickers accumulate across calls, so a sticker added twice
        // yields two layers.
        stickers.addAll(stickerList)
        return result
    }

    private fun createStickerLayers(stickers: List<InnerSticker>): List<Renderable> {
        val layers: MutableList<Renderable> = ArrayList()
        // Image stickers become GIF or static image assets depending on the file check, text
        // stickers become text assets, and any other type produces no layer; layers keep the
        // list's order.
        for (innerSticker in stickers) {
            var asset: StickerAsset? = null
            val sticker = innerSticker.sticker
            if (sticker is GImageSticker) {
                if (EditorLogger.isGifFile(sticker.filePath)) {
                    asset = GifStickerAsset(innerSticker)
                } else {
                    asset = ImageStickerAsset(innerSticker)
                }
            } else if (sticker is GTextSticker) {
                asset = TextStickerAsset(innerSticker)
            }
            if (asset != null) {
                val renderLayer = RenderLayer(asset, LayerModel.fromSticker(innerSticker), null)
                layers.add(renderLayer)
            }
        }
        return layers
    }

    override fun stop() {

    }

}
