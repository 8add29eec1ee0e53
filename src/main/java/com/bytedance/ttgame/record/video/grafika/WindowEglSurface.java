package com.bytedance.ttgame.record.video.grafika;

import android.view.Surface;

/**
 * The EGL surface of a window (an encoder input or a preview Surface).
 */
public class WindowEglSurface extends EglSurface {
    private Surface surface;
    private final boolean releaseSurface;

    /**
     * With releaseSurface the Surface is released together with this one.
     */
    public WindowEglSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    @Override
    public void release() {
        super.release();
        if (surface != null && releaseSurface) {
            surface.release();
        }
        surface = null;
    }
}
