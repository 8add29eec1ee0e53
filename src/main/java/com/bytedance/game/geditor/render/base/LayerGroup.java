/*
 * Groups render layers so they can be set up, sized, seeked and released together, and can draw
 * all of them into one frame buffer in list order.
 */
package com.bytedance.game.geditor.render.base;

import com.bytedance.game.geditor.egl.FrameBuffer;
import com.bytedance.game.geditor.render.layer.RenderLayer;

import java.util.List;

import static android.opengl.GLES20.*;

public class LayerGroup extends BaseRenderNode {
    private final List<RenderLayer> layers;

    public LayerGroup(List<RenderLayer> layers) {
        this.layers = layers;
    }

    @Override
    public void init() {
        super.init();
        for (RenderLayer layer : layers) {
            layer.init();
        }
    }

    @Override
    public void release() {
        for (RenderLayer layer : layers) {
            layer.release();
        }
        super.release();
    }

    @Override
    public void seekTo(long pts) {
        for (RenderLayer layer : layers) {
            layer.seekTo(pts);
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        for (RenderLayer layer : layers) {
            layer.setFrameSize(width, height);
        }
    }

    /**
     * The frame buffer is not cleared here, so layers draw over whatever it already holds.
     * glFinish blocks until all of the GL commands have completed, so the buffer's contents are
     * finished when this returns.
     */
    public void drawToFrameBuffer(long playbackTimeUS, FrameBuffer frameBuffer) {
        frameBuffer.bind();
        for (RenderLayer layer : layers) {
            layer.drawFrame(playbackTimeUS);
        }
        frameBuffer.unbind();
        glFinish();
    }
}
