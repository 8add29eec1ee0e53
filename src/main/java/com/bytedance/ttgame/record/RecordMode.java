package com.bytedance.ttgame.record;

/**
 * Picks which pipelines run; VIDEO_FIRST records both video and audio.
 */
public enum RecordMode {
    VIDEO_ONLY,
    AUDIO_ONLY,
    VIDEO_FIRST
}
