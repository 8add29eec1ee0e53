package com.alvabex.touchtileimageview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.alvabex.touchtileimageview.drawable.DrawableItemWrapper;

/**
 * A drawable the caller added (a thumbnail or a whole decoded picture), placed in the image rect
 * by its alignment.
 */
class ImageDrawableItem extends DrawableItemWrapper<Drawable> {
    private final RectF mImageRect;
    private final ImageDrawableAlignment mAlignment;

    ImageDrawableItem(@NonNull Drawable drawable, @NonNull View owner, @NonNull RectF imageRect, @NonNull ImageDrawableAlignment alignment) {
        super(drawable);
        mImageRect = new RectF(imageRect);
        mAlignment = alignment;
        drawable.setCallback(owner);
    }

    @Override
    public float getScaleValue() {
        int width = mDrawable.getIntrinsicWidth();
        int height = mDrawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return -1;
        }
        if (mAlignment == ImageDrawableAlignment.FIT_CENTER) {
            return Math.min(mImageRect.width() / width, mImageRect.height() / height);
        }
        return mImageRect.width() / width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, @NonNull RectF imageRect, @NonNull RectF visibleViewRect, @NonNull Matrix displayMatrix) {
        float scale = getScaleValue();
        if (mAlignment == ImageDrawableAlignment.FIT_CENTER && scale > 0) {
            float width = mDrawable.getIntrinsicWidth() * scale;
            float height = mDrawable.getIntrinsicHeight() * scale;
            RectF bounds = new RectF(imageRect.centerX() - width / 2, imageRect.centerY() - height / 2,
                    imageRect.centerX() + width / 2, imageRect.centerY() + height / 2);
            super.draw(canvas, bounds, visibleViewRect, displayMatrix);
        } else {
            super.draw(canvas, imageRect, visibleViewRect, displayMatrix);
        }
    }
}
