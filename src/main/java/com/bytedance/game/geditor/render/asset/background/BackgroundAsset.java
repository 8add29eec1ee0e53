/*
 * Paints the backdrop behind a frame in one of three ways, chosen in isReady from the fill info:
 * an image sticker center-cropped to the frame size, a Gaussian blur filter reading the texture
 * given through setTextureId, or a solid color parsed from the fill color string. isReady builds
 * and initializes the inner renderer and drops it if it cannot get ready. drawFrame then either
 * hands each frame to that renderer or clears the target to the stored color. setFrameSize and
 * setTextureId need to come before isReady, because their values are copied into the renderer
 * there.
 */
package com.bytedance.game.geditor.render.asset.background;

import android.graphics.Color;
import android.opengl.GLES20;

import com.bytedance.game.geditor.api.GBackgroundFillType;
import com.bytedance.game.geditor.api.GScaleType;
import com.bytedance.game.geditor.api.effect.GGaussianBlurEffect;
import com.bytedance.game.geditor.api.source.visual.GBackgroundFillInfo;
import com.bytedance.game.geditor.api.source.visual.GImageSticker;
import com.bytedance.game.geditor.model.inner.InnerSticker;
import com.bytedance.game.geditor.render.asset.sticker.ImageStickerAsset;
import com.bytedance.game.geditor.render.base.BaseRenderNode;
import com.bytedance.game.geditor.render.base.Renderable;
import com.bytedance.game.geditor.render.filter.GaussianBlurFilter;
import com.bytedance.game.geditor.util.EditorLogger;

public class BackgroundAsset extends BaseRenderNode {
    private Renderable renderer = null;
    /**
     * Texture id recorded by setTextureId, -1 until set; the blur filter built in isReady reads it
     * as its input.
     */
    private int textureUnit = -1;
    /**
     * Clear color channels in the 0..1 range; the defaults give opaque black whenever no color
     * string was parsed.
     */
    private float mRed = 0F, mGreen = 0F, mBlue = 0F, mAlpha = 1F;
    private final GBackgroundFillInfo fillInfo;
    /**
     * Matrix taken from the blur filter so callers can read it through getBlurParams; stays null
     * for other fill types.
     */
    private float[] blurParams = null;

    public BackgroundAsset(GBackgroundFillInfo fillInfo) {
        this.fillInfo = fillInfo;
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
    }

    @Override
    public void release() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        super.release();
    }

    @Override
    public boolean isReady() {
        // Each call builds a new renderer for the current fill type, and the method returns true
        // on every path, so a failing image or blur falls back instead of reporting not ready.
        if (fillInfo.getBackGroundType() == GBackgroundFillType.IMAGE) {
            GImageSticker imageSticker = new GImageSticker(fillInfo.getFillImagePath());
            imageSticker.setScaleType(GScaleType.TYPE_CENTER_CROP);
            imageSticker.setStartTime(0);
            imageSticker.setDuration(-1d);
            // The image is sized to the frame, so with center crop it covers the whole frame.
            imageSticker.setImageWidth(frameWidth);
            imageSticker.setImageHeight(frameHeight);
            InnerSticker innerSticker = new InnerSticker(imageSticker);
            renderer = new ImageStickerAsset(innerSticker);
        } else if (fillInfo.getBackGroundType() == GBackgroundFillType.GAUSSIAN_BLUR) {
            GaussianBlurFilter guaussianBlurFilter = new GaussianBlurFilter(new GGaussianBlurEffect(0, -1), true, 0);
            blurParams = guaussianBlurFilter.getMatrix();
            renderer = guaussianBlurFilter;
            guaussianBlurFilter.setTextureId(textureUnit);
        }

        if (renderer != null) {
            renderer.init();
            renderer.setSize(width, height);
            renderer.setFrameSize(frameWidth, frameHeight);
            // A renderer that cannot get ready is released and dropped, and drawFrame then clears
            // with the color fields, which keep their defaults because the color branch below is
            // skipped.
            if (!renderer.isReady()) {
                renderer.release();
                renderer = null;
            }
        } else {
            // No image or blur renderer: fall back to a solid fill color.
            try {
                // Each channel is divided by 255, so for example an alpha byte of 128 becomes
                // about 0.502.
                int color = Color.parseColor(fillInfo.getFillColor());
                mAlpha = Color.alpha(color) / 255.0f;
                mRed = Color.red(color) / 255.0f;
                mGreen = Color.green(color) / 255.0f;
                mBlue = Color.blue(color) / 255.0f;
                EditorLogger.INSTANCE.debug("VideoBackgroundAsset use color background: fillColor = " + fillInfo.getFillColor()
                        + ", mAlpha = " + mAlpha
                        + ", mRed = " + mRed
                        + ", mGreen = " + mGreen
                        + ", mBlue = " + mBlue);
            } catch (Throwable throwable) {
                // A missing or unparsable color string leaves the defaults, so the background
                // clears to opaque black.
                throwable.printStackTrace();
            }
        }
        return true;
    }

    public float[] getBlurParams() {
        return blurParams;
    }

    @Override
    public void setTextureId(int textureId) {
        super.setTextureId(textureId);
        // Kept here so isReady can hand it to a blur filter it creates later.
        textureUnit = textureId;
    }

    @Override
    public void drawFrame(long ptsUs) {
        if (renderer == null) {
            GLES20.glClearColor(mRed, mGreen, mBlue, mAlpha);
            // Color and depth are both cleared, wiping whatever the target held before.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        } else {
            renderer.drawFrame(ptsUs);
        }
    }
}
