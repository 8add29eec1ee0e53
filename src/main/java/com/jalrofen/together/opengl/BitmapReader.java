package com.jalrofen.together.opengl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Reads a texture of the engine's EGL context (EglContextHolder) back into a Bitmap of the set
 * size. Reads run one after another on the reader's own thread, in a small offscreen context that
 * shares objects with the engine's; the callback is called on that thread, with null when the
 * texture cannot be read.
 */
public class BitmapReader {

    private static final String logTag = CommonUtil.addAppPrefix("BitmapReader");
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    private int width = 1;
    private int height = 1;
    private ByteBuffer pixels;
    private Handler handler;
    private EGL10 egl;
    private EGLDisplay display;
    private EGLSurface pbuffer;
    private EGLContext context;
    private int framebuffer;

    public void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        pixels = null;
    }

    /** Drops the pixels of the previous read. */
    public void reset() {
        if (pixels != null) {
            pixels.clear();
        }
    }

    public void readTexture(int textureId, BitmapCallback callback) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(logTag);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(() -> callback.onBitmap(read(textureId)));
    }

    private Bitmap read(int textureId) {
        if (!makeCurrent()) {
            return null;
        }
        if (pixels == null) {
            pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        }
        pixels.clear();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            HamletLogUtil.e(logTag, "texture " + textureId + " cannot be read");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            return null;
        }
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
        if (flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }

    private boolean makeCurrent() {
        if (context != null) {
            return true;
        }
        if (EglContextHolder.egl10Context == EGL10.EGL_NO_CONTEXT || EglContextHolder.egl10Config == null) {
            HamletLogUtil.e(logTag, "engine EGLContext not recorded");
            return false;
        }
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        EGLConfig config = EglContextHolder.egl10Config;
        EGLContext created = egl.eglCreateContext(display, config, EglContextHolder.egl10Context,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        pbuffer = egl.eglCreatePbufferSurface(display, config, new int[]{EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE});
        if (created == null || created == EGL10.EGL_NO_CONTEXT || !egl.eglMakeCurrent(display, pbuffer, pbuffer, created)) {
            HamletLogUtil.e(logTag, "eglMakeCurrent failed: " + egl.eglGetError());
            if (pbuffer != null && pbuffer != EGL10.EGL_NO_SURFACE) {
                egl.eglDestroySurface(display, pbuffer);
            }
            pbuffer = null;
            if (created != null && created != EGL10.EGL_NO_CONTEXT) {
                egl.eglDestroyContext(display, created);
            }
            return false;
        }
        context = created;
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        return true;
    }
}
