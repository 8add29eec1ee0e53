package com.bytedance.frameworks.gpm.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * The GPU's renderer, vendor and extension strings, read once from a small off-screen GLES 2
 * context; empty where the device gives none.
 */
public final class GPUUtil {
    private static String sModel;
    private static String sVendor;
    private static String sExtensions;

    private GPUUtil() {
    }

    public static String getGPUModel() {
        query();
        return sModel;
    }

    public static String getGPUVendor() {
        query();
        return sVendor;
    }

    public static String getGlExtensions() {
        query();
        return sExtensions;
    }

    private static synchronized void query() {
        if (sModel != null) {
            return;
        }
        String model = null;
        String vendor = null;
        String extensions = null;
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display != null && display != EGL14.EGL_NO_DISPLAY && EGL14.eglInitialize(display, new int[2], 0, new int[2], 1)) {
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            int[] configAttribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            if (EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, count, 0) && count[0] > 0) {
                EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
                EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                        new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
                if (context != null && surface != null && EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    model = GLES20.glGetString(GLES20.GL_RENDERER);
                    vendor = GLES20.glGetString(GLES20.GL_VENDOR);
                    extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                }
                if (surface != null) {
                    EGL14.eglDestroySurface(display, surface);
                }
                if (context != null) {
                    EGL14.eglDestroyContext(display, context);
                }
            }
            EGL14.eglTerminate(display);
        }
        sVendor = vendor == null ? "" : vendor;
        sExtensions = extensions == null ? "" : extensions;
        sModel = model == null ? "" : model;
    }
}
