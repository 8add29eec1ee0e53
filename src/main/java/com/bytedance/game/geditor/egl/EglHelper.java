/*
 * Owns one EGL display plus the config, context and surface last chosen or created on it, and
 * prepares the current thread for GL calls. The constructor initializes the display. After that,
 * initWithWindow or initWithPbuffer does config, context, surface and make-current in one call.
 * Alternatively, initContext followed by initPbufferSurface or makeWindowSurfaceCurrent does the
 * same in two steps through the stored config and context. surfaceState records which surface kind
 * was made current, and swapBuffers and setPresentationTime act only for a window surface. destroy
 * unbinds, releases the surface and context, and terminates the display.
 */
package com.bytedance.game.geditor.egl;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;

import com.bytedance.game.geditor.util.EditorLogger;

@TargetApi(17)
public class EglHelper {
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface surface;

    private boolean logEnabled = true;

    /**
     * Holds -1 until a surface is made current, then EGL_WINDOW_BIT or EGL_PBUFFER_BIT.
     */
    private int surfaceState = -1;

    /**
     * Identification 0 equals EGL14.EGL_DEFAULT_DISPLAY, so this connects to the default display.
     */
    public EglHelper() {
        this(0);
    }

    public EglHelper(int identification) {
        initDisplay(identification);
    }

    public void initDisplay(int identification) {
        display = EGL14.eglGetDisplay(identification);
        int[] version = new int[2];
        // The major and minor versions land in version[0] and version[1]. The following lines log
        // the vendor, version and extension strings at error level when logEnabled is set.
        EGL14.eglInitialize(display, version, 0, version, 1);
        logError(EGL14.eglQueryString(display, EGL14.EGL_VENDOR));
        logError(EGL14.eglQueryString(display, EGL14.EGL_VERSION));
        logError(EGL14.eglQueryString(display, EGL14.EGL_EXTENSIONS));
    }

    /**
     * Needs the config and context fields set first, for example by initContext. Returns the EGL
     * error code when the window surface cannot be created, otherwise 0. If eglMakeCurrent fails
     * it still returns 0 but leaves surfaceState unchanged.
     */
    public int makeWindowSurfaceCurrent(Object window) {
        surface = EGL14.eglCreateWindowSurface(display, config, window, new int[]{EGL14.EGL_NONE}, 0);
        if (surface == EGL14.EGL_NO_SURFACE) {
            int error = EGL14.eglGetError();
            return error;
        }

        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            return 0;
        }

        surfaceState = EGL14.EGL_WINDOW_BIT;

        return 0;
    }

    public void swapBuffers() {
        // Does nothing unless a window surface was made current, so a pbuffer setup, or no setup
        // at all, presents nothing.
        if (surfaceState == EGL14.EGL_WINDOW_BIT)
            EGL14.eglSwapBuffers(display, surface);
    }

    public void destroy(){
        // Unbinds first so the surface and context are no longer current on this thread when they
        // are destroyed. The fields keep their released handles afterwards.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if(surface!=null)
            EGL14.eglDestroySurface(display,surface);
        if(context!=null)
            EGL14.eglDestroyContext(display,context);
        EGL14.eglTerminate(display);
        logError("gl destroy gles");
    }

    /**
     * Asks for at most one matching config and returns null when none matches. The match is stored
     * in the config field only when the builder's recordable flag is set, as initWithWindow does.
     * createWindowSurface and makeWindowSurfaceCurrent read that field.
     */
    public EGLConfig chooseConfig(EglConfigBuilder builder) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(display, builder.toAttribList(), 0, configs, 0, 1, numConfigs, 0);
        if (numConfigs[0] <= 0) {
            return null;
        }
        if (builder.isRecordable()) config = configs[0];
        return configs[0];
    }


    /**
     * The new context is always returned but is stored in the context field only for a primary
     * builder. Failure comes back as EGL_NO_CONTEXT.
     */
    public EGLContext createContext(EGLConfig config, EGLContext shareContext, EglContextBuilder builder) {
        EGLContext context = EGL14.eglCreateContext(display, config, shareContext, builder.toAttribList(), 0);
        if (builder.isPrimary()) {
            this.context = context;
        }
        return context;
    }

    /**
     * Uses the config field, so chooseConfig must have stored a config first. The result replaces
     * the surface field even when creation fails.
     */
    public EGLSurface createWindowSurface(Object window) {
        surface = EGL14.eglCreateWindowSurface(display, config, window, new int[]{EGL14.EGL_NONE}, 0);
        return surface;
    }

    private EGLSurface createPbufferSurface(EGLConfig config, int width, int height) {
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, new int[]{
                EGL14.EGL_WIDTH, width,
                EGL14.EGL_HEIGHT, height,
                EGL14.EGL_NONE
        }, 0);
        return surface;
    }

    /**
     * Marks the config as window and recordable and the context as primary so that both fields get
     * filled, then creates and binds a window surface. Any failing step throws a RuntimeException
     * carrying the EGL error code.
     */
    public void initWithWindow(EglConfigBuilder configBuilder, EglContextBuilder contextBuilder, Object window) {
        configBuilder.setSurfaceType(EGL14.EGL_WINDOW_BIT);
        configBuilder.setRecordable(true);
        EGLConfig config = chooseConfig(configBuilder);
        if (config == null) {
            throw new RuntimeException("getConfig failed : " + EGL14.eglGetError());
        }
        EGLContext context = createContext(config, EGL14.EGL_NO_CONTEXT, contextBuilder.setPrimary(true));
        if (context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("createContext failed : " + EGL14.eglGetError());
        }
        EGLSurface windowSurface = createWindowSurface(window);
        if (windowSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("createWindowSurface failed : " + EGL14.eglGetError());
        }
        if (!EGL14.eglMakeCurrent(display, windowSurface, windowSurface, context)) {
            throw new RuntimeException("eglMakeCurrent failed : " + EGL14.eglGetError());
        }
        surfaceState = EGL14.EGL_WINDOW_BIT;
    }

    /**
     * Pbuffer counterpart of initWithWindow that logs and returns false instead of throwing. The
     * builder is not marked recordable, so the config field may stay unset. The local config is
     * passed straight to the context and surface calls instead.
     */
    public Boolean initWithPbuffer(EglConfigBuilder configBuilder, EglContextBuilder contextBuilder, int width, int height) {
        configBuilder.setSurfaceType(EGL14.EGL_PBUFFER_BIT);
        EGLConfig config = chooseConfig(configBuilder);
        if (config == null) {
            logError("getConfig failed : " + EGL14.eglGetError());
            return false;
        }
        // Assigned directly, so the context field is set whether or not the builder is primary.
        context = createContext(config, EGL14.EGL_NO_CONTEXT, contextBuilder);
        if (context == EGL14.EGL_NO_CONTEXT) {
            logError("createContext failed : " + EGL14.eglGetError());
            return false;
        }
        EGLSurface surface = createPbufferSurface(config, width, height);
        this.surface = surface;
        if (surface == EGL14.EGL_NO_SURFACE) {
            logError("createWindowSurface failed : " + EGL14.eglGetError());
            return false;
        }
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            logError("eglMakeCurrent failed : " + EGL14.eglGetError());
            return false;
        }

        surfaceState = EGL14.EGL_PBUFFER_BIT;
        return true;
    }

    /**
     * First step of the two-step setup. It picks a default 8-bit RGBA config for the given client
     * version, stores both config and context, and returns 0 or the EGL error code. A shareContext
     * other than EGL_NO_CONTEXT lets the new context share GL objects with that one.
     */
    public int initContext(EGLContext shareContext, int clientVersion) {
        EglConfigBuilder configBuilder = new EglConfigBuilder();
        configBuilder.setClientVersion(clientVersion);
        config = chooseConfig(configBuilder);
        EglContextBuilder contextBuilder = new EglContextBuilder();
        contextBuilder.setClientVersion(clientVersion);
        context = createContext(config, shareContext, contextBuilder);
        if (context == EGL14.EGL_NO_CONTEXT) {
            int glCode = EGL14.eglGetError();
            EditorLogger.instance.error("createContext failed! EGL14.EGL_NO_CONTEXT glCode = " + glCode);
            return glCode;
        }
        return 0;
    }

    /**
     * Second step after initContext. It creates a width×height offscreen surface with the stored
     * config, makes it current with the stored context, and returns 0 or the error code of the
     * failing call.
     */
    public int initPbufferSurface(int width, int height) {
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, new int[]{
                EGL14.EGL_WIDTH, width,
                EGL14.EGL_HEIGHT, height,
                EGL14.EGL_NONE
        }, 0);
        this.surface = surface;
        if (surface == EGL14.EGL_NO_SURFACE) {
            final int glCode = EGL14.eglGetError();
            EditorLogger.instance.error("eglCreatePbufferSurface failed! EGL14.EGL_NO_SURFACE glCode = " + glCode);
            return glCode;
        }
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            final int glCode = EGL14.eglGetError();
            EditorLogger.instance.error("eglMakeCurrent failed! return false glCode = " + glCode);
            return glCode;
        }
        surfaceState = EGL14.EGL_PBUFFER_BIT;
        return 0;
    }

    /**
     * Binds the given surface for both drawing and reading with the stored context, without
     * touching surfaceState.
     */
    public boolean makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            logError("eglMakeCurrent failed : " + EGL14.eglGetError());
            return false;
        }
        return true;
    }

    /**
     * Takes nanoseconds and only applies to a window surface, where it sets the presentation time
     * of the next buffer posted by swapBuffers.
     */
    public void setPresentationTime(long nsecs) {
        if (surfaceState == EGL14.EGL_WINDOW_BIT) {
            EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
        }
    }

    private void logError(String msg) {
        if (logEnabled) {
            Log.e("EGLHelper", msg);
        }
    }
}
