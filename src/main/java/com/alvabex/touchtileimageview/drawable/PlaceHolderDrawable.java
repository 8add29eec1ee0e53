package com.alvabex.touchtileimageview.drawable;

import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

/**
 * A solid colour the size of the image rect, shown until the image itself is decoded.
 */
public class PlaceHolderDrawable extends ColorDrawable {
    private final int mWidth;
    private final int mHeight;

    public PlaceHolderDrawable(int color, RectF imageRect) {
        super(color);
        mWidth = Math.round(imageRect.width());
        mHeight = Math.round(imageRect.height());
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }
}
