/*
 * Draws a list of nodes into an offscreen frame buffer, then copies that buffer's texture to the
 * currently bound target with a TextureRenderer. Call setFrameSize before drawing: it sizes the
 * frame buffer and sets flipped texture coordinates for the output quad. init, setFrameSize and
 * release are forwarded to the nodes, then handled for the buffer and the output renderer.
 */
package com.bytedance.game.geditor.render.base;

import com.bytedance.game.geditor.egl.EglHelper;
import com.bytedance.game.geditor.egl.FrameBuffer;
import com.bytedance.game.geditor.egl.GlFrameBuffer;
import com.bytedance.game.geditor.egl.MatrixUtils;

import java.util.List;

import static android.opengl.GLES20.*;

public class RenderChain extends BaseRenderNode {
    private final FrameBuffer frameBuffer;
    private final List<Renderable> nodes;
    private final TextureRenderer outputRenderer;


    public RenderChain(List<Renderable> nodes, EglHelper eglSurface) {
        this.nodes = nodes;
        this.frameBuffer = new GlFrameBuffer();
        this.outputRenderer = new TextureRenderer();

    }

    @Override
    public void init() {
        super.init();
        for (Renderable node : nodes) {
            node.init();
        }
        outputRenderer.init();
    }

    @Override
    public void drawFrame(long outputPTS) {
        // 1. 切换到屏幕渲染
        glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        frameBuffer.bind();
        // Clears the offscreen buffer separately, since the first clear applies only to the
        // previously bound target.
        glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        for (Renderable node : nodes) {
            node.drawFrame(outputPTS);
        }

        frameBuffer.unbind();

        // The texture id is set again on every frame.
        outputRenderer.setTextureId(frameBuffer.getTextureId());
        outputRenderer.drawFrame(outputPTS);
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        for (Renderable node : nodes) {
            node.setFrameSize(width, height);
        }
        frameBuffer.setSize(width, height);
        outputRenderer.setFrameSize(width, height);
        // Flips the texture coordinates so the offscreen image is drawn the right way up.
        outputRenderer.setTextureCoords(MatrixUtils.flippedTextureCoords());
    }

    @Override
    public void release() {
        for (Renderable node : nodes) {
            node.release();
        }
        frameBuffer.release();
        outputRenderer.release();
        super.release();
    }

}
