package com.bytedance.ttgame.audio;

/**
 * PCM the native audio hook captured from the game's audio output.
 */
public interface AudioCallback {
    void onHandleData(long trackId, long userId, int sampleRate, int channel, int bitWidth,
                      int sampleCounts, int audioFormat, byte[] data);
}
