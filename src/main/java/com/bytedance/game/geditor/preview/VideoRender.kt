/*
 * Draws decoded video frames onto a preview Surface, pacing them against a playback position.
 * captureEglContext records the EGL context current on a caller's thread. initRenderer, run on the
 * render thread, builds a context that shares it, binds the preview window surface and sizes the
 * TextureRenderer to the encode size. Producers fill the RecyclingQueue from getFrameQueue, and
 * each renderFrame call drains it: it drops frames with another serial number or frames that are
 * too late, holds a too-early frame in pendingFrame for the next call, and draws at most one
 * frame. Frames taken from the queue are handed back with recycle after drawing or dropping, and
 * release recycles a held pendingFrame.
 */
package com.bytedance.game.geditor.preview

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.GLES20
import android.view.Surface
import com.bytedance.game.geditor.api.GVideoEncodeSetting
import com.bytedance.game.geditor.config.GMediaEditorConfig
import com.bytedance.game.geditor.egl.EglHelper
import com.bytedance.game.geditor.model.VideoFrame
import com.bytedance.game.geditor.render.base.FramePosition
import com.bytedance.game.geditor.render.base.TextureRenderer
import com.bytedance.game.geditor.util.EditorLogger
import com.bytedance.game.geditor.util.TimeSource

@SuppressLint("NewApi")
class VideoRender(
    mVideoPreview: VideoPreview,
    private val mEncodeSetting: GVideoEncodeSetting,
    private val mPreviewSurface: Surface
) {

    private var mSharedContext: EGLContext? = null // egl和egl 共享
    /**
     * Set by initRenderer; setSurface does nothing and renderFrame cannot draw until then.
     */
    private var mEglHelper: EglHelper? = null // renderThread与渲染线程共享纹理

    private val mVideoFrameQueue =
        RecyclingQueue<VideoFrame>()

    /**
     * Producers push frames here; frames polled by renderFrame must come back through recycle.
     */
    fun getFrameQueue() = mVideoFrameQueue

    // pendingFrame is null mean the pendingFrame are all rendered
    private var pendingFrame: VideoFrame? = null

    // gl thread
    private val mRenderer = TextureRenderer()

    /**
     * capture the EGL context current on the calling thread, to be shared later
     **/
    fun captureEglContext() {
        EditorLogger.info("VideoRender call onGLThread")
        // Must run on the thread whose context is to be shared, and before initRenderer, which
        // passes mSharedContext to initContext.
        mSharedContext = EGL14.eglGetCurrentContext()
    }

    fun initRenderer() {
        mEglHelper = EglHelper()
        // A context sharing mSharedContext is tried with version 2 first; a nonzero return means
        // failure and triggers one retry with version 3.
        var ret = mEglHelper!!.initContext(mSharedContext, 2)
        if (ret != 0) {
            EditorLogger.error("VideoRender openglVersion 2 createSharedContext error = $ret， fallback to openglVersion 3")
            ret = mEglHelper!!.initContext(mSharedContext, 3)
        }
        // The preview surface is bound only if one of the contexts was created; any failure is
        // only logged and initialisation continues.
        if (ret == 0) {
            ret = mEglHelper!!.makeWindowSurfaceCurrent(mPreviewSurface)
        }
        if (ret != 0) {
            EditorLogger.error("VideoRender createSharedWindowBuffer error = $ret")
        }

        val encodeSettings = mEncodeSetting
        mRenderer.init()
        // The renderer's output size is the encode width and height, not the preview surface size.
        mRenderer.setFrameSize(encodeSettings.width, encodeSettings.height)
    }

    /**
     * release renderer and egl param of renderThread which  are already created in current thread
     */
    fun release() {
        // Called after the last renderFrame; a frame still held in pendingFrame was never drawn
        // and goes back to the queue here.
        mRenderer.release()
        mEglHelper?.destroy()
        pendingFrame?.let {
            mVideoFrameQueue.recycle(it)
        }
    }

    /**
     * render frame
     * @param eosStatus when true, a too early frame is still drawn and an empty queue is waited on
     * @return true is can render next frame
     */
    fun renderFrame(
        eosStatus: Boolean,
        serialNumber: Int, positionUs: Long, startTime: Long
    ): Boolean {
        if (GMediaEditorConfig.FRAME_DEBUG) {
            EditorLogger.info("VideoRender call render forceRender = $eosStatus, serialNumber = $serialNumber, positionUs = $positionUs")
        }
        // A frame held back by the previous call is tried before the queue; clearing pendingFrame
        // hands it to this call, which must recycle it or store it again.
        var videoFrame: VideoFrame? = pendingFrame
        pendingFrame = null
        if (videoFrame == null) {
            videoFrame = mVideoFrameQueue.pollData()
        }
        // Each pass examines one frame and either drops it and polls the next, returns, or breaks
        // out with a frame to draw, or with null once the queue runs dry.
        loop@ while (true) {
            if (videoFrame == null) {
                break
            }

            // Frames whose serial number differs from the caller's are recycled without drawing.
            if (videoFrame.serialNumber != serialNumber) {
                if (GMediaEditorConfig.FRAME_DEBUG) {
                    EditorLogger.debug(
                        "VideoRender render drop  videoFrame.serialNumber = ${videoFrame.serialNumber}, serialNumber = $serialNumber"
                    )
                }
                mVideoFrameQueue.recycle(videoFrame)
                videoFrame = mVideoFrameQueue.pollData()
                continue
            }

            // An end-of-stream frame ends rendering; false tells the caller not to render again.
            if (videoFrame.flag == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                if (GMediaEditorConfig.FRAME_DEBUG) {
                    EditorLogger.debug("VideoRender render end BUFFER_FLAG_END_OF_STREAM")
                }
                mVideoFrameQueue.recycle(videoFrame)
                return false
            }

            // ptsNs is in nanoseconds, so dividing by 1000 gives microseconds to match positionUs.
            val action = decideRenderAction(positionUs, videoFrame.ptsNs / 1000)
            if (GMediaEditorConfig.FRAME_DEBUG) {
                EditorLogger.debug(
                    "VideoRender decideVideoRender result = $action, positionUs = $positionUs, videoFrame = $videoFrame"
                )
            }

            when (action) {
                // video frame time is too early, wait next render
                FramePosition.TOO_EARLY -> {
                    // When eosStatus is set, an early frame is drawn now instead of being held.
                    if (eosStatus) break@loop else {
                        pendingFrame = videoFrame
                        return true
                    }
                }

                // video frame is too later, don't wait next
                FramePosition.NEXT -> {
                    // The next queued frame is tested in the same call, so one call can discard
                    // several late frames.
                    mVideoFrameQueue.recycle(videoFrame)
                    videoFrame = mVideoFrameQueue.pollData()
                }

                else -> break@loop
            }
        }

        if (videoFrame == null) {
            if (GMediaEditorConfig.FRAME_DEBUG) {
                EditorLogger.debug("VideoRender receive a null videoFrame !")
                mVideoFrameQueue.logSizes("VideoRender")
            }
            // keep waiting for a frame in 500 ms steps until 2500 ms have passed since startTime
            if (eosStatus) {
                if (TimeSource.currentMillis() - startTime >= 2500) {
                    return true
                }
                // The frame waited for is parked in pendingFrame so the recursive call takes it
                // first; if none arrived, that call waits again until the time limit returns true.
                pendingFrame = mVideoFrameQueue.pollDataTimed(500)
                return renderFrame(eosStatus, serialNumber, positionUs, startTime)
            } else {
                return true
            }
        }

        // The target is cleared to green with alpha 0 before the frame texture is drawn over it.
        GLES20.glClearColor(0f, 1f,0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // The texture belongs to the frame's framebuffer object and is drawn through the context
        // created in initRenderer.
        mRenderer.setTextureId(videoFrame.fbo.textureId)
        mRenderer.drawFrame(0)
        // The presentation timestamp is the current monotonic time, not the frame's ptsNs.
        mEglHelper!!.setPresentationTime(System.nanoTime())
        mEglHelper!!.swapBuffers()

        if (GMediaEditorConfig.FRAME_DEBUG) {
            EditorLogger.info("VideoRender render videoFrame = $videoFrame")
        }
        // The frame goes back to the queue only after swapBuffers, once its texture has been
        // drawn.
        mVideoFrameQueue.recycle(videoFrame)
        return true
    }

    fun setSurface(surface: Surface) {
        // Does nothing before initRenderer; otherwise a new window surface for the given Surface
        // becomes current for later draws.
        mEglHelper?.let {
            val eglSurface = it.createWindowSurface(surface)
            it.makeCurrent(eglSurface)
        }
    }

    /**
     * earlyUs below −33333 µs (more than one 30 fps interval ahead) gives TOO_EARLY, above 30000
     * µs late gives NEXT, and anything between gives CURRENT. With positionUs 1000000, pts 1040000
     * gives −40000 (TOO_EARLY), pts 950000 gives 50000 (NEXT) and pts 1010000 gives −10000
     * (CURRENT).
     */
    private fun decideRenderAction(positionUs: Long, presentationTimeUs: Long): FramePosition {
        //    0          presentationTimeUs     thresholdUs
        //000000000000000000000000000|10000000000000000000000
        //<<<<<<<<<<<< #1 >>>>>>>>>>>>|< #2 >
        val earlyUs = positionUs - presentationTimeUs
        //<<<<<<<<<<<< #1 >>>>>>>>>>>>
        val EARLY_THRESHOLD_US = -(1_000_000.0 / 30).toLong()
        if (earlyUs < EARLY_THRESHOLD_US) {
            if (GMediaEditorConfig.FRAME_DEBUG) {
                EditorLogger.debug("decideVideoRender too early, earlyDiff = ${EARLY_THRESHOLD_US - earlyUs} us")
            }
            return FramePosition.TOO_EARLY
        }

        //< #2 >
        val LATER_THRESHOLD_US = 30_000
        if (earlyUs > LATER_THRESHOLD_US) {
            if (GMediaEditorConfig.FRAME_DEBUG) {
                EditorLogger.info("decideVideoRender later than 30ms, earlyUs = $earlyUs")
            }
            return FramePosition.NEXT
        }
        return FramePosition.CURRENT
    }

}
