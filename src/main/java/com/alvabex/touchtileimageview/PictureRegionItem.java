package com.alvabex.touchtileimageview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.alvabex.touchtileimageview.drawable.DrawableItemWrapper;
import com.alvabex.touchtileimageview.drawable.RegionTileDecoder;

/**
 * The tiled large image over the image rect.
 */
class PictureRegionItem extends DrawableItemWrapper<RegionTileDecoder> {
    private final RectF mImageRect;

    PictureRegionItem(@NonNull RegionTileDecoder decoder, @NonNull View owner, @NonNull RectF imageRect) {
        super(decoder);
        mImageRect = new RectF(imageRect);
        decoder.setCallback(owner);
    }

    @Override
    public float getScaleValue() {
        return mImageRect.width() / mDrawable.getIntrinsicWidth();
    }

    @Override
    public void draw(@NonNull Canvas canvas, @NonNull RectF imageRect, @NonNull RectF visibleViewRect, @NonNull Matrix displayMatrix) {
        mDrawable.draw(canvas, imageRect, visibleViewRect, displayMatrix);
    }

    @Override
    public void release() {
        super.release();
        mDrawable.release();
    }
}
