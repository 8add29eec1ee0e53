/*
 * Gives every sticker the same life cycle. init picks a texture program, using an alpha-aware
 * shader when an image sticker's alpha is not 1. isReady calls the subclass load while textureId
 * is still -1, and drawFrame runs the update hook before drawing the program with blending. The
 * previous viewport is restored after each draw, and release frees the program and the texture.
 */
package com.bytedance.game.geditor.render.asset.sticker;

import android.opengl.GLES20;

import com.bytedance.game.geditor.api.source.visual.GImageSticker;
import com.bytedance.game.geditor.egl.GlUtils;
import com.bytedance.game.geditor.model.inner.InnerSticker;
import com.bytedance.game.geditor.render.base.BaseRenderNode;
import com.bytedance.game.geditor.render.base.TextureRenderer;

/**
 * Base for stickers whose load() fills one texture. Each sticker is drawn into a displayWidth by displayHeight
 * viewport with blending.
 */
public abstract class StickerAsset extends BaseRenderNode {
    protected final InnerSticker sticker;
    /**
     * Reused buffer for the viewport saved around each draw.
     */
    private final int[] savedViewport = new int[4];
    protected TextureRenderer program;
    protected int displayWidth = 0;
    protected int displayHeight = 0;

    public StickerAsset(InnerSticker sticker) {
        this.sticker = sticker;
    }

    /**
     * Must create textureId, set displayWidth and displayHeight and configure program. Returns false on
     * failure.
     */
    public abstract boolean load();

    private void drawWithBlend(long ptsUs) {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
        // The viewport starts at the origin, so drawing is limited to the bottom-left displayWidth
        // by displayHeight pixels of the current target.
        GLES20.glViewport(0, 0, displayWidth, displayHeight);

        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE adds the source color unscaled, which suits premultiplied-alpha input, and the
        // destination is kept in proportion to one minus the source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        program.drawFrame(ptsUs);
        // Blending is turned off again so later draws in the same context are not blended.
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
    }

    private void releaseTexture() {
        // -1 marks no texture, so repeated release calls delete it only once.
        if (textureId != -1) {
            GlUtils.deleteTexture(textureId);
            textureId = -1;
        }
    }

    @Override
    public void init() {
        super.init();
        float alpha = 1.0f;
        if (sticker.getSticker() instanceof GImageSticker) {
            alpha = ((GImageSticker) sticker.getSticker()).getAlpha();
        }
        // The alpha shader is given the color {0, 0, 0, alpha}; stickers that are not image
        // stickers keep alpha 1 and get the plain program.
        if (alpha != 1.0f) {
            program = new TextureRenderer("vertex/base.vert", "fragment/baseAlphaTexture.frag");
            float[] color = new float[]{0.0f, 0.0f, 0.0f, alpha};
            program.setTextureColor(color);
        } else {
            program = new TextureRenderer();
        }
        program.init();
    }

    @Override
    public void release() {
        super.release();
        program.release();
        releaseTexture();
    }

    @Override
    public boolean isReady() {
        if (released) {
            return false;
        }
        // load runs only while no texture exists; a failed load releases the node and this call
        // returns false.
        if (textureId == -1 && !load()) {
            release();
            return false;
        }
        return true;
    }

    @Override
    public void drawFrame(long ptsUs) {
        super.drawFrame(ptsUs);
        // update runs before drawing so a subclass such as the GIF sticker can change the texture
        // for this time.
        update(ptsUs);
        drawWithBlend(ptsUs);
    }

    protected void update(long ptsUs) {
    }
}
