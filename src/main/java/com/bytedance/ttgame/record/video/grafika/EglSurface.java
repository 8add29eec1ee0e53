package com.bytedance.ttgame.record.video.grafika;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface of an EglCore that can be made current, stamped and swapped.
 */
public class EglSurface {
    protected final EglCore eglCore;
    protected EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    protected EglSurface(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public int getWidth() {
        return eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH);
    }

    public int getHeight() {
        return eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT);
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

    public void release() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }
}
