/*
 * Groups callback interfaces for delivering a bitmap, a file path, or either a success path or an
 * error code with state text.
 */
package com.bytedance.grecorder.base.api;

import android.graphics.Bitmap;

public interface Callbacks {

    interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    interface FileCallback {
        void onFile(String path);
    }

    interface ResultCallback {
        void onSuccess(String path);
        void onError(int code, String state);
    }
}
