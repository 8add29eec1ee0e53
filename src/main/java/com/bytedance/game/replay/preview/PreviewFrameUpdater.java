package com.bytedance.game.replay.preview;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.view.Surface;

import com.bytedance.game.geditor.egl.GlUtils;

/**
 * The game-side end of a preview: an external texture of the game's GL context and the Surface
 * the preview process draws into. createSurface and updateFrame run on the game's render thread,
 * where that context is current.
 */
public class PreviewFrameUpdater {

    public interface SurfaceCallback {
        void onCreate(int textureId, Surface surface);

        void onError(int errorCode, String errorString);
    }

    private int mTextureId = -1;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private volatile boolean mFrameAvailable = false;

    public static PreviewFrameUpdater create() {
        return new PreviewFrameUpdater();
    }

    public void createSurface(int width, int height, SurfaceCallback callback) {
        try {
            final EGLContext context = EGL14.eglGetCurrentContext();
            if (context == null || context.equals(EGL14.EGL_NO_CONTEXT)) {
                callback.onError(-1, "no GL context is current on " + Thread.currentThread().getName());
                return;
            }
            mTextureId = GlUtils.createTexture(true);
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            mSurfaceTexture.setDefaultBufferSize(width, height);
            mSurfaceTexture.setOnFrameAvailableListener(surfaceTexture -> mFrameAvailable = true);
            mSurface = new Surface(mSurfaceTexture);
        } catch (Throwable e) {
            release();
            callback.onError(-2, "createSurface failed: " + e);
            return;
        }
        callback.onCreate(mTextureId, mSurface);
    }

    /**
     * Latches the newest preview frame into the texture; false when none arrived since the last
     * call.
     */
    public boolean updateFrame() {
        if (mSurfaceTexture == null || !mFrameAvailable) {
            return false;
        }
        mFrameAvailable = false;
        mSurfaceTexture.updateTexImage();
        return true;
    }

    public void release() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mTextureId != -1) {
            GlUtils.deleteTexture(mTextureId);
            mTextureId = -1;
        }
    }
}
