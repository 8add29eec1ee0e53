package com.bytedance.push.img;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * An image to fetch for a notification, optionally scaled down to a target size.
 */
public class ImageRequest {
    public final Uri uri;
    public final int targetWidth;
    public final int targetHeight;
    public final Bitmap.Config config;

    public ImageRequest(Uri uri, int targetWidth, int targetHeight, Bitmap.Config config) {
        this.uri = uri;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.config = config;
    }

    public boolean hasSize() {
        return targetWidth > 0 && targetHeight > 0;
    }
}
