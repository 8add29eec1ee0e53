package com.alvabex.touchtileimageview.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * One layer of the image: a drawable stretched over the image rect. Subclasses place their
 * drawable differently or draw tiles.
 */
public class DrawableItemWrapper<T extends Drawable> {
    protected final T mDrawable;

    public DrawableItemWrapper(@NonNull T drawable) {
        mDrawable = drawable;
    }

    @NonNull
    public T getDrawable() {
        return mDrawable;
    }

    /**
     * Image-rect units per pixel of the drawable, or -1 when it has no pixel size of its own (a
     * placeholder).
     */
    public float getScaleValue() {
        return -1;
    }

    /**
     * The canvas already maps image-rect coordinates into the view; visibleViewRect and
     * displayMatrix tell which part of the view shows and how.
     */
    public void draw(@NonNull Canvas canvas, @NonNull RectF imageRect, @NonNull RectF visibleViewRect, @NonNull Matrix displayMatrix) {
        mDrawable.setBounds(Math.round(imageRect.left), Math.round(imageRect.top), Math.round(imageRect.right), Math.round(imageRect.bottom));
        mDrawable.draw(canvas);
    }

    public void release() {
        mDrawable.setCallback(null);
    }
}
