/*
 * Draws captured textures onto a preview surface through a dedicated GL thread. Texture callbacks
 * reach onTextureUpdated, which lazily creates a PreviewHandler, posts the GL init once that
 * handler is ready, and then posts each texture as a pooled TextureFrame. On the handler thread,
 * PreviewHandler builds an EGL window surface and a rendering program the first time a valid
 * preview surface exists. It then draws and swaps each frame, and drops the window surface when
 * the preview goes away. previewCreated is the flag shared between the preview callbacks and the
 * GL thread.
 */
package com.bytedance.ttgame.record.video.gl;

import android.opengl.EGLContext;
import android.view.Surface;

import com.bytedance.ttgame.record.video.base.PreviewRender;
import com.bytedance.ttgame.record.video.base.SurfacePreviewRender;
import com.bytedance.ttgame.record.video.grafika.WindowEglSurface;
import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class GlPreviewRenderer extends GlRenderer implements PreviewRender.Listener {

    private static final String TAG = "GLPreviewRenderer";

    private PreviewRender previewRender;
    /**
     * Atomic because the preview callbacks set it while PreviewHandler reads it on its own thread.
     */
    private AtomicBoolean previewCreated = new AtomicBoolean(false);


    public GlPreviewRenderer(PreviewRender previewRender) {
        super("Ulien_GL_Preview_Thread");
        UlienLog.i(TAG, "GLPreviewRenderer constructor");
        this.previewRender = previewRender;
        previewRender.setPreviewRenderListener(this);

        // Seeds previewCreated from the surface as it is now; only SurfacePreviewRender has a
        // surface to check, so other preview renders start at false until onPreviewCreated fires.
        if (previewRender instanceof SurfacePreviewRender) {
            Surface previewSurface = ((SurfacePreviewRender) previewRender).getPreviewSurface();
            previewCreated.set(previewSurface != null && previewSurface.isValid());
        }
    }

    private boolean initGlIfReady() {
        // A handler is created on the first texture after construction, or after release has
        // nulled glHandler.
        if (glHandler == null) {
            glHandler = new PreviewHandler(this);
        }

        boolean ready = glHandler.isReady();
        // glInitNotified limits the init post to once per handler, and release resets it along
        // with the handler. Until isReady is true, no init is sent and incoming textures are
        // dropped.
        if (ready && !glInitNotified) {
            glInitNotified = true;
            glHandler.notifyGlInit(eglContext);
        }
        return ready;
    }

    boolean isPreviewCreated() {
        return previewCreated.get();
    }

    Surface getPreviewSurface() {
        if (previewRender instanceof SurfacePreviewRender) {
            return ((SurfacePreviewRender) previewRender).getPreviewSurface();
        }
        return null;
    }

    @Override
    public void onPreviewChanged(PreviewRender previewRender, int width, int height) {
        UlienLog.i(TAG, "Preview Changed: width: " + width + ", height: " + height);
    }

    @Override
    public void onPreviewCreated(PreviewRender previewRender) {
        previewCreated.set(true);
    }

    @Override
    public void onPreviewDestroy(PreviewRender previewRender) {
        previewCreated.set(false);
    }

    @Override
    public void onTextureUpdated(int textureId, int width, int height, int rotation) {
        if (initGlIfReady()) {
            // The trailing 0L fills the frame timestamp; the presentation time is instead taken
            // from System.nanoTime at swap.
            glHandler.notifyFrameUpdated(TextureFrame.obtain(textureId, width, height, rotation, 0L));
        }
    }

    @Override
    public void release() {
        // The superclass posts the release command first, and then the surface callback is
        // detached.
        super.release();
        if (previewRender instanceof SurfacePreviewRender) {
            ((SurfacePreviewRender) previewRender).removeSurfaceCallback();
        }
    }

    static class PreviewHandler extends GlHandler {
        private int frameCount = 0;
        /**
         * A weak reference, so the handler thread alone does not keep the renderer reachable; once
         * the reference is cleared, frames fall into the release branch below.
         */
        private final WeakReference<GlPreviewRenderer> rendererRef;
        private WindowEglSurface windowSurface;
        private FrameRenderingProgram renderProgram;

        PreviewHandler(GlPreviewRenderer renderer) {
            super(renderer.threadName);
            this.rendererRef = new WeakReference<>(renderer);
        }

        /**
         * Only the window surface is released here; eglCore itself is released by
         * GlHandler.toJson.
         */
        private void releaseEglCore() {
            if (windowSurface != null) {
                windowSurface.release();
                windowSurface = null;
            }
        }

        @Override
        protected void initEgl(EGLContext sharedContext) {
            super.initEgl(sharedContext);
        }

        @Override
        protected void toJson() {
            UlienLog.i(TAG, "onRelease");
            // The window surface is released before the superclass frees the eglCore it was
            // created from.
            releaseEglCore();
            super.toJson();
        }

        @Override
        protected void onFrameReceived(Frame frame) {

            // After release, or after a failed init, there is no core to draw with.
            if (this.isRelease()) {
                return;
            }

            if (frame instanceof TextureFrame) {
                GlPreviewRenderer renderer = rendererRef.get();
                if (renderer != null && renderer.isPreviewCreated()) {
                    // The window surface and program are built lazily on the first frame that
                    // finds a valid preview surface; makeCurrent precedes createRendererProgram so
                    // that the program is created in this surface's context.
                    if (windowSurface == null) {
                        Surface window = renderer.getPreviewSurface();
                        if (window != null && window.isValid()) {
                            windowSurface = new WindowEglSurface(eglCore, window, false);
                            windowSurface.makeCurrent();
                            renderProgram = renderer.createRendererProgram();
                        }
                    }
                    if (windowSurface != null) {
                        renderProgram.drawFrame(frame);
                        // frameCount advances only while the flash block is shown, so the block's
                        // position counts test frames drawn.
                        if (UlienLog.showFlashBlock()) {
                            drawTestFrame(frameCount++, windowSurface.getWidth());
                        }

                        // Each frame gets the current monotonic time as its presentation time
                        // before the buffers are swapped.
                        windowSurface.setPresentationTime(System.nanoTime());
                        windowSurface.swapBuffers();
                    }
                } else {
                    // The preview is gone or the renderer was collected: the window surface is
                    // freed and is rebuilt once a preview is created again.
                    releaseEglCore();
                }
            }
            // Returns the frame to the pool so the next obtain can reuse it.
            TextureFrame.recycle((TextureFrame) frame);
        }
    }

}
