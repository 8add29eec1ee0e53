package com.bytedance.ttgame.record.video.base;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Takes the game's frames from its renderer (GLES or Vulkan) on the render thread.
 */
public interface RendererCapture {
    boolean init(Context context, int width, int height, int rotation, int flag);

    boolean isInitialized();

    boolean checkThread(long threadId);

    void onFrameTextureUpdate(int textureId, int width, int height, int extra);

    void onFrameBufferUpdate(int plat, int format, int width, int height, ByteBuffer buffer);

    void requestStop();

    void releaseImmediately();
}
