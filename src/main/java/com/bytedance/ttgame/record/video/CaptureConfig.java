package com.bytedance.ttgame.record.video;

import com.bytedance.ttgame.record.video.codec.Quality;

import org.json.JSONObject;

/**
 * What a capture records at: its quality and frame rate.
 */
public interface CaptureConfig {
    Quality captureQuality();

    VFrameRate captureVideoFPS();

    JSONObject toJSONObject();
}
