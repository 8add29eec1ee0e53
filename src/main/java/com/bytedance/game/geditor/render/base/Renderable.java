/*
 * Contract shared by render nodes. In the shown code init runs on the GL thread before drawing,
 * sizes are set before the frames that use them, isReady gates drawing, drawFrame and updateTime
 * run each frame, and release ends the node's life.
 */
package com.bytedance.game.geditor.render.base;

public interface Renderable {
    void init();
    void setFrameSize(int width, int height);
    void setSize(int width, int height);
    void updateTime(long outputPTS);
    void release();
    void setTextureId(int textureId);
    void drawFrame(long outputPTS);
    void seekTo(long pts);
    boolean isReady();
    boolean isReleased();

    int getWidth();
    int getHeight();
}
