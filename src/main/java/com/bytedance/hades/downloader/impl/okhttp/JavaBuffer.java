package com.bytedance.hades.downloader.impl.okhttp;

import androidx.annotation.Keep;

/**
 * A read buffer shared with the engine: Java fills data, the engine reads it through nativePtr.
 */
@Keep
public class JavaBuffer {
    public final byte[] data;
    public final long nativePtr;

    public JavaBuffer(int size) {
        data = new byte[size];
        nativePtr = OKHttpDownloadConnection.createBuffer(this, data, size);
    }
}
