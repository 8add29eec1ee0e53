package com.bytedance.ttgame.record.video.base;

public interface Recyclable {
    boolean isRecycled();

    void release();
}
