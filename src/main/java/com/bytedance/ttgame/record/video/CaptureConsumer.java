package com.bytedance.ttgame.record.video;

import android.opengl.EGLContext;

/**
 * Receives the captured game frames: the shared GL context at start, each frame's texture, the
 * end.
 */
public interface CaptureConsumer {
    void onCaptureStart(EGLContext eglContext, int type, int width, int height, int rotation, int flags);

    void onCaptureRecv(int textureId, int width, int height, int metaData);

    void onCaptureStop();
}
