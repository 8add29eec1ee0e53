/*
 * Keeps only index and size from its constructor arguments; isLastIndex is true once index + 1
 * reaches size, e.g. index 4 of size 5.
 */
package com.bytedance.im.sugar.multimedia;

import com.bytedance.im.core.proto.MediaType;

public class MediaCursor {

    private int index;

    private int total;

    MediaCursor(String deviceId, MediaType mediaType, int index, String tabName, int size) {
        this.index = index;
        this.total = size;
    }

    public int getIndex() {
        return index;
    }

    public boolean isLastIndex() {
        return (index + 1) >= total;
    }
}
