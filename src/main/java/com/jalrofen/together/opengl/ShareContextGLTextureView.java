package com.jalrofen.together.opengl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * TextureView counterpart of ShareContextGLSurfaceView, for hosts where a SurfaceView cannot be
 * layered (the game screen). Its own render thread makes a context that shares objects with the
 * given one and draws the texture given by setTextureId over the whole view, once per renderOnce.
 */
public class ShareContextGLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String logTag = CommonUtil.addAppPrefix("ShareContextGLTextureView");
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private EGLContext sharedContext = EGL10.EGL_NO_CONTEXT;
    private volatile int textureId;
    private volatile boolean paused;
    private final ShareContextGLSurfaceView.TextureRenderer renderer =
            new ShareContextGLSurfaceView.TextureRenderer(() -> textureId);

    private HandlerThread renderThread;
    private Handler renderHandler;
    private SurfaceTexture surface;
    private int width;
    private int height;
    private EGL10 egl;
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface eglSurface;

    public ShareContextGLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public ShareContextGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** Must be called before startRender; the context is made when the surface is available. */
    public void setSharedGLContext(EGLContext context) {
        sharedContext = context;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /** Starts the render thread; frames are drawn only when renderOnce is called. */
    public void startRender() {
        if (renderThread != null) {
            return;
        }
        renderThread = new HandlerThread(logTag);
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        if (surface != null) {
            renderHandler.post(this::setUpGl);
        }
    }

    public void renderOnce() {
        if (renderHandler != null && !paused) {
            renderHandler.post(this::drawFrame);
        }
    }

    public void pauseAvatarRender() {
        paused = true;
    }

    public void resumeAvatarRender() {
        paused = false;
        renderOnce();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = surfaceTexture;
        this.width = width;
        this.height = height;
        if (renderHandler != null) {
            renderHandler.post(this::setUpGl);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        this.width = width;
        this.height = height;
        if (renderHandler != null) {
            renderHandler.post(() -> {
                if (eglSurface != null) {
                    renderer.onSurfaceChanged(null, width, height);
                }
            });
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surface = null;
        if (renderThread != null) {
            renderHandler.post(this::tearDownGl);
            renderThread.quitSafely();
            renderThread = null;
            renderHandler = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private void setUpGl() {
        if (eglSurface != null || surface == null) {
            return;
        }
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        int[] configAttributes = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, configAttributes, configs, 1, count) || count[0] == 0) {
            HamletLogUtil.e(logTag, "no EGLConfig");
            return;
        }
        context = egl.eglCreateContext(display, configs[0], sharedContext,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        eglSurface = egl.eglCreateWindowSurface(display, configs[0], surface, null);
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE
                || !egl.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            HamletLogUtil.e(logTag, "eglMakeCurrent failed: " + egl.eglGetError());
            if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                egl.eglDestroySurface(display, eglSurface);
            }
            if (context != null && context != EGL10.EGL_NO_CONTEXT) {
                egl.eglDestroyContext(display, context);
            }
            context = null;
            eglSurface = null;
            return;
        }
        renderer.onSurfaceCreated(null, configs[0]);
        renderer.onSurfaceChanged(null, width, height);
        drawFrame();
    }

    private void drawFrame() {
        if (eglSurface == null || paused) {
            return;
        }
        renderer.onDrawFrame(null);
        egl.eglSwapBuffers(display, eglSurface);
    }

    private void tearDownGl() {
        if (egl == null) {
            return;
        }
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (eglSurface != null) {
            egl.eglDestroySurface(display, eglSurface);
            eglSurface = null;
        }
        if (context != null) {
            egl.eglDestroyContext(display, context);
            context = null;
        }
    }
}
