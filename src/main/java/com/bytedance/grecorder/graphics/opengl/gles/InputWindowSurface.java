package com.bytedance.grecorder.graphics.opengl.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over a Surface (an encoder's input or an image reader), drawn with
 * presentation times.
 */
public class InputWindowSurface {
    private EglCore eglCore;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private Surface surface;
    private final boolean releaseSurface;

    /**
     * With releaseSurface the Surface is released together with this one.
     */
    public InputWindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public void releaseEglSurface() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * Makes a new EGL surface for the same Surface under another EGL core.
     */
    public void recreate(EglCore newEglCore) {
        if (surface == null) {
            throw new RuntimeException("the surface was released");
        }
        eglCore = newEglCore;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void release() {
        releaseEglSurface();
        if (surface != null) {
            if (releaseSurface) {
                surface.release();
            }
            surface = null;
        }
    }
}
