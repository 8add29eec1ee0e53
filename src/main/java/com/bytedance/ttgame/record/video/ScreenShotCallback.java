package com.bytedance.ttgame.record.video;

public interface ScreenShotCallback {
    /**
     * Also called on failure, with success false.
     */
    void onResult(boolean success, int width, int height, String path);
}
