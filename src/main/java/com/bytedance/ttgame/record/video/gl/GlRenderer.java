/*
 * Holds the capture settings and the GL handler for a consumer of captured textures. Capture
 * callbacks arrive in order. onCaptureStart decodes flags into sRGB and mirror settings and stores
 * the shared EGL context and capture geometry. onCaptureRecv forwards each texture to the
 * subclass's onTextureUpdated, and onCaptureStop releases the handler. createRendererProgram turns
 * the stored settings into a flag word for TextureRenderer, and subclasses create glHandler and
 * call that method from their GL thread.
 */
package com.bytedance.ttgame.record.video.gl;

import android.opengl.EGLContext;

import com.bytedance.ttgame.record.video.CaptureConsumer;
import com.bytedance.ttgame.record.video.SettingsManager;
import com.bytedance.ttgame.record.video.base.Recyclable;
import com.bytedance.ttgame.record.video.utils.UlienLog;

public abstract class GlRenderer implements CaptureConsumer, Recyclable, TextureChangeListener {

    private static final String TAG = "GlRenderer";

    protected GlHandler glHandler;
    protected EGLContext eglContext;
    protected String threadName;

    protected boolean srgbEnabled = false;
    protected boolean mirrorVertical = false;
    protected boolean mirrorHorizontal = false;
    /**
     * Set by subclasses after posting GL init, and reset by release so that a new handler gets its
     * own init.
     */
    protected boolean glInitNotified = false;
    protected int captureWidth;
    protected int captureHeight;
    protected int captureRotate;

    public GlRenderer(String threadName) {
        this.threadName = threadName;
    }

    /**
     * Bit 0x01 is always set, 0x08 marks vertical mirror, 0x04 horizontal mirror, 0x02 sRGB, and
     * 0x20 the empty frame test. With vertical mirror and sRGB on, flag = 0x01 | 0x08 | 0x02 =
     * 0x0B.
     */
    public FrameRenderingProgram createRendererProgram() {
        int flag = 0x01;
        if (mirrorVertical) {
            flag = (0x01 | 0x08);
            UlienLog.d(TAG, "enable vertical mirror");
        }
        if (mirrorHorizontal) {
            flag |= 0x04;
            UlienLog.d(TAG, "enable horizontal mirror");
        }
        if (srgbEnabled) {
            flag |= 0x02;
            UlienLog.d(TAG, "enable linear space to gamma");
        }
        if (SettingsManager.enableEmptyFrameTest) {
            flag |= 0x20;
            UlienLog.d(TAG, "enable empty frame test");
        }

        // Size and rotation are passed by value, so later setCaptureSize or setCaptureRotate calls
        // do not reach a program that is already built.
        return TextureRenderer.create(flag, captureWidth, captureHeight, captureRotate);
    }

    public void enableImageMirror(boolean mirrorVertical, boolean mirrorHorizontal) {
        this.mirrorVertical = mirrorVertical;
        this.mirrorHorizontal = mirrorHorizontal;
    }

    @Override
    public boolean isRecycled() {
        // Also true while a handler exists but its EGL core has not yet been created or failed to
        // create.
        return glHandler == null || glHandler.isRelease();
    }

    public boolean isSRGB() {
        return srgbEnabled;
    }

    /**
     * @param flags bit 0x01: sRGB, bit 0x02: no vertical mirror
     */
    @Override
    public final void onCaptureStart(EGLContext sharedContext, int type, int captureWidth, int captureHeight, int captureRotate, int flags) {
        boolean srgb = (flags & 0x01) != 0;
        setSRGB(srgb);
        // Vertical mirroring is on unless bit 0x02 is set, and horizontal mirroring is always
        // turned off here; for example, flags 0x01 gives sRGB on and vertical mirror on.
        enableImageMirror((flags & 0x02) == 0, false);
        onEglContextCreated(sharedContext, captureWidth, captureHeight, captureRotate);
    }

    @Override
    public void onEglContextCreated(EGLContext sharedContext, int captureWidth, int captureHeight, int captureRotate) {
        this.eglContext = sharedContext;
        setCaptureSize(captureWidth, captureHeight);
        setCaptureRotate(captureRotate);
    }

    @Override
    public final void onCaptureRecv(int textureId, int width, int height, int metaData) {
        // metaData is passed through as the rotation argument of onTextureUpdated.
        onTextureUpdated(textureId, width, height, metaData);
    }

    /**
     * @param srgb  srgb or gamma
     */
    public void setSRGB(boolean srgb) {
        this.srgbEnabled = srgb;
    }

    public void setCaptureSize(int captureWidth, int captureHeight) {
        this.captureWidth = captureWidth;
        this.captureHeight = captureHeight;
    }

    public void setCaptureRotate(int captureRotate) {
        this.captureRotate = captureRotate;
    }

    @Override
    public void release() {
        // Posting release and dropping the reference lets a subclass such as GlPreviewRenderer
        // create a fresh handler on the next texture; a second release call finds null and does
        // nothing.
        if (glHandler != null) {
            glHandler.notifyGlRelease();
            glHandler = null;
            glInitNotified = false;
        }
    }

    @Override
    public final void onCaptureStop() {
        release();
    }
}
