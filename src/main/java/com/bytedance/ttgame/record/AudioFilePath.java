package com.bytedance.ttgame.record;

/**
 * The wav file that the current PCM audio recording writes to.
 */
final class AudioFilePath {
    private static volatile String path;

    private AudioFilePath() {
    }

    static void set(String wavPath) {
        path = wavPath;
    }
}
