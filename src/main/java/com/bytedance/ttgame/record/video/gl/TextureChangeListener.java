package com.bytedance.ttgame.record.video.gl;

import android.opengl.EGLContext;

/**
 * Told on the capture's GL thread when the shared context exists and when a new frame texture
 * is ready.
 */
public interface TextureChangeListener {
    void onEglContextCreated(EGLContext sharedContext, int captureWidth, int captureHeight, int captureRotate);

    void onTextureUpdated(int textureId, int width, int height, int rotation);
}
