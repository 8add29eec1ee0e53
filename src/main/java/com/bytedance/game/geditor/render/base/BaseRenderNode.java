/*
 * Default Renderable that the other nodes extend. It stores the frame size from setFrameSize
 * separately from the node's own size from setSize, a released flag, a texture id, and a four-int
 * scratch array for saving the GL viewport. Every hook is a no-op and isReady returns true, so
 * subclasses override only the stages they need.
 */
package com.bytedance.game.geditor.render.base;

public class BaseRenderNode implements Renderable {

    protected int frameWidth;
    protected int frameHeight;
    protected int width;
    protected int height;
    protected boolean released = false;
    /**
     * -1 means no texture has been assigned.
     */
    protected int textureId = -1;
    /**
     * Filled by glGetIntegerv(GL_VIEWPORT) as x, y, width, height.
     */
    protected final int[] viewport = new int[4];

    @Override
    public void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    @Override
    public void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    @Override
    public void release() {
        this.released = true;
    }

    @Override
    public boolean isReleased() {
        return this.released;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void init() {
    }

    @Override
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    @Override
    public void updateTime(long outputPTS) {
    }

    @Override
    public void drawFrame(long outputPTS) {
    }

    @Override
    public void seekTo(long pts) {
    }

    @Override
    public boolean isReady() {
        return true;
    }

}
