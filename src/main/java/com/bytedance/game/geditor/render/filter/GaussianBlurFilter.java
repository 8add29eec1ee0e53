/*
 * Blurs an input texture in two separable passes at half the layer size, then draws the result
 * over the full frame, but only within a time window. The horizontal pass renders the input into
 * one framebuffer, and the vertical pass renders that into a second. baseFilter then draws the
 * second texture with the full frame viewport. The layer width and height must already be set when
 * setFrameSize runs, since the half sizes and texel offsets come from them.
 */
package com.bytedance.game.geditor.render.filter;

import android.opengl.GLES20;

import com.bytedance.game.geditor.api.GScaleType;
import com.bytedance.game.geditor.api.effect.GGaussianBlurEffect;
import com.bytedance.game.geditor.config.GMediaEditorConfig;
import com.bytedance.game.geditor.egl.GlFrameBuffer;
import com.bytedance.game.geditor.egl.FrameBuffer;
import com.bytedance.game.geditor.egl.GlUtils;
import com.bytedance.game.geditor.egl.MatrixUtils;
import com.bytedance.game.geditor.egl.TransformMatrix;
import com.bytedance.game.geditor.render.base.BaseRenderNode;
import com.bytedance.game.geditor.render.base.TextureRenderer;

/**
 * Two-pass Gaussian blur, drawn within the effect's time range
 */
public class GaussianBlurFilter extends BaseRenderNode implements TimedRenderable {
    protected final int[] savedViewport = new int[4];
    private long startTime = 0;
    private long endTime = 0;
    private final boolean isOes;

    private final TimedFilter horizontalPass;
    private final TimedFilter verticalPass;
    private final FrameBuffer framebuffer;
    private final FrameBuffer verticalFramebuffer;
    private final TextureRenderer baseFilter;
    private int halfWidth, halfHeight;
    private final GGaussianBlurEffect blurEffect;

    public GaussianBlurFilter(GGaussianBlurEffect effect, final boolean isOes, long baseTime) {
        this.blurEffect = effect;
        this.isOes = isOes;
        this.horizontalPass = new TimedFilter(effect, baseTime);
        this.verticalPass = new TimedFilter(effect, baseTime);
        this.baseFilter = new TextureRenderer();
        this.framebuffer = new GlFrameBuffer();
        this.verticalFramebuffer = new GlFrameBuffer();
        // Effect times are multiplied by 1,000,000 and offset by baseTime. For example, baseTime
        // 2,000,000, start 1.5 and duration 2.0 give a window from 3,500,000 to 5,500,000.
        startTime = baseTime + (long) (effect.getStartTime() * 1000 * 1000);
        long duration = (long) (effect.getDuration() * 1000 * 1000);
        endTime = startTime + duration;
        // A zero or negative duration leaves the window open-ended.
        if (effect.getDuration() <= 0.0f) {
            endTime = Long.MAX_VALUE;
        }
    }

    /**
     * Used as the horizontal pass's texture matrix and returned by getMatrix.
     */
    private final float[] identityMatrix = MatrixUtils.identityMatrix();

    private void renderPasses(long pts) {
        // Horizontal blur pass
        framebuffer.setSize(halfWidth, halfHeight);
        framebuffer.bind();
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The first pass samples this node's input texture.
        horizontalPass.setTextureId(textureId);
        horizontalPass.drawFrame(pts);
        int texture = framebuffer.getTextureId();
        framebuffer.unbind();

        // Vertical blur pass
        verticalFramebuffer.setSize(halfWidth, halfHeight);
        verticalFramebuffer.bind();
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The second pass reads the first pass's output, so the two passes must run in this order.
        verticalPass.setTextureId(texture);
        verticalPass.drawFrame(pts);
        texture = verticalFramebuffer.getTextureId();
        verticalFramebuffer.unbind();

        // Final pass to main framebuffer
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        baseFilter.setTextureId(texture);
        baseFilter.drawFrame(pts);
        GLES20.glViewport(savedViewport[0],
                          savedViewport[1],
                          savedViewport[2],
                          savedViewport[3]);
    }

    @Override
    public void init() {
        // Horizontal blur shader
        horizontalPass.setVertexSource(
                GlUtils.readShaderAsset(GMediaEditorConfig.INSTANCE.getAppContext().getResources(),
                                         "vertex/twoGaussianBlur.vert"));
        // Only the horizontal pass reads the input, which may be an OES texture. The vertical pass
        // reads a framebuffer texture, so it always uses the plain shader.
        String fragmentPath = isOes
                ? "fragment/twoPassGaussianBlurOES.frag"
                : "fragment/twoPassGaussianBlur.frag";
        horizontalPass.setFragmentSource(GlUtils.readShaderAsset(
                GMediaEditorConfig.INSTANCE.getAppContext().getResources(), fragmentPath));
        // The actual texel offsets are set later, in setFrameSize.
        horizontalPass.enableTexelOffset(true);
        horizontalPass.setTextureMatrix(identityMatrix);
        horizontalPass.init();

        // Vertical blur shader
        verticalPass.setVertexSource(
                GlUtils.readShaderAsset(GMediaEditorConfig.INSTANCE.getAppContext().getResources(),
                                         "vertex/twoGaussianBlur.vert"));
        verticalPass.setFragmentSource(GlUtils.readShaderAsset(
                GMediaEditorConfig.INSTANCE.getAppContext().getResources(),
                "fragment/twoPassGaussianBlur.frag"));
        verticalPass.enableTexelOffset(true);
        verticalPass.init();

        // Base texture renderer
        baseFilter.setVertexSource(
                GlUtils.readShaderAsset(GMediaEditorConfig.INSTANCE.getAppContext().getResources(),
                                         "vertex/base.vert"));
        baseFilter.setFragmentSource(GlUtils.readShaderAsset(
                GMediaEditorConfig.INSTANCE.getAppContext().getResources(),
                "fragment/baseTexture.frag"));
        baseFilter.init();
    }

    @Override
    public void release() {
        super.release();
        framebuffer.release();
        verticalFramebuffer.release();
        horizontalPass.release();
        verticalPass.release();
        baseFilter.release();
    }

    public float[] getMatrix() {
        return identityMatrix;
    }

    @Override
    public void drawFrame(long pts) {
        // Before startTime nothing is drawn, and inside the window the blur is drawn. After the
        // window, isKeep keeps drawing; otherwise the released flag is set once and nothing is
        // drawn.
        if (isActive(pts)) {
            renderPasses(pts);
        } else if (blurEffect.isKeep() && pts > startTime) {
            renderPasses(pts);
        } else if (!released && pts > startTime) {
            released = true;
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        // Only the first non-zero frame size is applied.
        if (frameWidth > 0 && frameHeight > 0) {
            return;
        }
        super.setFrameSize(width, height);
        // A 1080x1920 layer gives 540x960 passes, with offsets of 1/540 horizontally and 1/960
        // vertically, one half-size texel per step.
        halfWidth = (int) (this.width / 2.0f);
        halfHeight = (int) (this.height / 2.0f);
        horizontalPass.setFrameSize(halfWidth, halfHeight);
        horizontalPass.setTexelOffset(1.0f / halfWidth, 0.0f);
        verticalPass.setFrameSize(halfWidth, halfHeight);
        verticalPass.setTexelOffset(0.0f, 1.0f / halfHeight);
        // For OES input, the final draw gets a center-crop matrix that maps the half-size image
        // into the frame.
        if (isOes) {
            TransformMatrix transformMatrix = new TransformMatrix();
            float[] matrix = MatrixUtils.createScaleMatrix(GScaleType.TYPE_CENTER_CROP, halfWidth,
                                                           halfHeight, frameWidth, frameHeight);
            transformMatrix.setMatrix(matrix);
            baseFilter.setVertexMatrix(transformMatrix.getMatrix());
        }
        baseFilter.setFrameSize(frameWidth, frameHeight);
    }

    @Override
    public boolean isActive(long pts) {
        // Both ends of the window are inclusive.
        return pts >= startTime && pts <= endTime;
    }
}
