package com.alvabex.touchtileimageview.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

/**
 * Decodes parts of one image file. One decoder serves one thread at a time.
 */
public class ImageRegionDrawable {
    private final BitmapRegionDecoder mDecoder;

    public ImageRegionDrawable(BitmapRegionDecoder decoder) {
        mDecoder = decoder;
    }

    public int getWidth() {
        return mDecoder.getWidth();
    }

    public int getHeight() {
        return mDecoder.getHeight();
    }

    /**
     * Null once recycled.
     */
    public synchronized Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        if (mDecoder.isRecycled()) {
            return null;
        }
        return mDecoder.decodeRegion(rect, options);
    }

    public synchronized void recycle() {
        mDecoder.recycle();
    }
}
