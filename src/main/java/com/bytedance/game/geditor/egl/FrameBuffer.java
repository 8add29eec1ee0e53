package com.bytedance.game.geditor.egl;

/**
 * An offscreen render target whose color attachment can be sampled as a texture.
 */
public interface FrameBuffer {

    void setSize(int width, int height);

    /**
     * Makes this the current draw target; returns the glGetError code of the setup.
     */
    int bind();

    /**
     * Restores the target that was bound before bind().
     */
    void unbind();

    int getTextureId();

    void release();
}
