/*
 * Draws one layer texture, either directly or through an animation stage. Without effects, a
 * TextureRenderer draws the texture with a vertex matrix derived from the layer's scale type. With
 * effects, that same draw goes into an offscreen framebuffer, whose texture
 * AnimatedTransformFilter then draws. framebuffer and effectFilter are either both set or both
 * null, so each null check on effectFilter also covers framebuffer.
 */
package com.bytedance.game.geditor.render.filter;

import android.opengl.GLES20;

import com.bytedance.game.geditor.api.GScaleType;
import com.bytedance.game.geditor.api.effect.IBaseEffect;
import com.bytedance.game.geditor.egl.FrameBuffer;
import com.bytedance.game.geditor.egl.GlFrameBuffer;
import com.bytedance.game.geditor.egl.MatrixUtils;
import com.bytedance.game.geditor.egl.TransformMatrix;
import com.bytedance.game.geditor.render.base.BaseRenderNode;
import com.bytedance.game.geditor.render.base.TextureRenderer;
import com.bytedance.game.geditor.render.layer.LayerModel;

import java.util.List;

/**
 * Draws a layer with its scale type and, if given, its animated effects
 */
public class EffectGroupFilter extends BaseRenderNode {
    private FrameBuffer framebuffer = null;
    private TextureRenderer effectFilter = null;
    private final TextureRenderer baseFilter;
    private final GScaleType scaleType;

    public EffectGroupFilter(LayerModel value, List<IBaseEffect> effects) {
        scaleType = value.scaleType;
        // A null or empty effect list takes the direct path, with no framebuffer.
        if (effects != null && !effects.isEmpty()) {
            // Only render through the animation filter when effects are given
            effectFilter = new AnimatedTransformFilter(value, effects);
            framebuffer = new GlFrameBuffer();
        }
        baseFilter = new TextureRenderer();
    }

    @Override
    public void init() {
        super.init();
        if (effectFilter != null) {
            effectFilter.init();
        }
        baseFilter.init();
    }

    @Override
    public void setSize(int width, int height) {
        // An unchanged size skips rebuilding the scale matrix.
        if (this.width == width && this.height == height) {
            return;
        }
        super.setSize(width, height);
        TransformMatrix transformMatrix = new TransformMatrix();
        // Maps the layer's width and height into the frame according to scaleType.
        float[] glMatrix = MatrixUtils.createScaleMatrix(
                scaleType, this.width, this.height,
                frameWidth, frameHeight);
        transformMatrix.setMatrix(glMatrix);
        baseFilter.setVertexMatrix(transformMatrix.getMatrix());
        baseFilter.setSize(this.width, this.height);

        if (effectFilter != null) {
            // The offscreen buffer and the effect filter use the frame size, because the base draw
            // fills the whole frame into that buffer.
            framebuffer.setSize(frameWidth, frameHeight);
            effectFilter.setSize(frameWidth, frameHeight);
        }
    }

    @Override
    public void setTextureId(int textureId) {
        super.setTextureId(textureId);
        // Only the base renderer gets the layer texture; the effect filter receives the
        // framebuffer's texture in drawFrame.
        baseFilter.setTextureId(textureId);
    }

    @Override
    public void drawFrame(long pts) {
        if (effectFilter != null) {
            framebuffer.bind();
            // A transparent clear keeps areas outside the layer see-through when the effect filter
            // blends the result.
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            baseFilter.drawFrame(pts);
            framebuffer.unbind();

            effectFilter.setTextureId(framebuffer.getTextureId());
            effectFilter.drawFrame(pts);
        } else {
            baseFilter.drawFrame(pts);
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        if (effectFilter != null) {
            effectFilter.setFrameSize(width, height);
        }
        baseFilter.setFrameSize(width, height);
    }

    @Override
    public void release() {
        super.release();
        baseFilter.release();
        if (effectFilter != null) {
            effectFilter.release();
            framebuffer.release();
        }
    }
}
