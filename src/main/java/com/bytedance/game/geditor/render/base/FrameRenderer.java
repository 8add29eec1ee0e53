/*
 * Top-level render pass over a node list, drawn directly to an EGL surface. Each frame it clears
 * to transparent black, draws every node in list order so later nodes cover earlier ones, stamps
 * the presentation time, and swaps buffers unless the shared stopped flag is set. init,
 * setFrameSize and release are forwarded to every node.
 */
package com.bytedance.game.geditor.render.base;

import com.bytedance.game.geditor.egl.EglHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.opengl.GLES20.*;

public class FrameRenderer extends BaseRenderNode {
    private final List<Renderable> nodes;
    private final EglHelper eglSurface;
    /**
     * Shared with the owner; it is read after each frame is rendered, so a stop skips only the
     * buffer swap.
     */
    private final AtomicBoolean stopped;

    public FrameRenderer(List<Renderable> nodes, AtomicBoolean stopped, EglHelper eglSurface) {
        this.nodes = nodes;
        this.eglSurface = eglSurface;
        this.stopped = stopped;
    }

    private void renderFrame(long outputPTS) {
        glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        for (Renderable node : nodes) {
            node.drawFrame(outputPTS);
        }

        // Scales the microsecond timestamp by 1000, so 33,333 µs becomes 33,333,000.
        eglSurface.setPresentationTime(outputPTS * 1000);
    }

    @Override
    public void init() {
        super.init();
        for (Renderable node : nodes) {
            node.init();
        }
    }

    @Override
    public void drawFrame(long outputPTS) {
        renderFrame(outputPTS);
        if (stopped.get()) return;
        eglSurface.swapBuffers();
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        for (Renderable node : nodes) {
            node.setFrameSize(width, height);
        }
    }

    @Override
    public void release() {
        for (Renderable node : nodes) {
            node.release();
        }
        super.release();
    }

    /**
     * Removes from the same list object given to the constructor, so the caller's list changes
     * too. Nodes are released before removal.
     */
    public void removeNodes(List<Renderable> nodes) {
        for (Renderable node : nodes) {
            node.release();
        }
        this.nodes.removeAll(nodes);
    }
}
