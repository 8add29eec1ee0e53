/*
 * Single-method contract that turns an ImageRequest into a Bitmap; HttpImageDownloader implements
 * it over HTTP.
 */
package com.bytedance.push.img;

import android.graphics.Bitmap;

public interface ImageDownloader {
    Bitmap downloadImage(ImageRequest request);
}
