/*
 * Holds a capture quality and video frame rate, which default to High and 30 fps, and serializes
 * them to JSON. Instances are made by the Builder or copied from any CaptureConfig.
 */
package com.bytedance.ttgame.record.video;

import com.bytedance.ttgame.record.video.codec.Quality;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultCaptureConfigImpl implements CaptureConfig {

    private Quality quality = Quality.High;
    private VFrameRate videoFps = VFrameRate.FPS_30;

    @Override
    public Quality captureQuality() {
        return quality;
    }

    @Override
    public VFrameRate captureVideoFPS() {
        return videoFps;
    }

    /**
     * A JSONException is only printed, so the object returned may be partly filled.
     */
    @Override
    public JSONObject toJSONObject() {
        final JSONObject json = new JSONObject();

        try {
            json.put("quality", quality.toString());
            json.put("v_fps", videoFps.toJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private DefaultCaptureConfigImpl() {}

    private DefaultCaptureConfigImpl(DefaultCaptureConfigImpl config) {
        quality = config.quality;
        videoFps = config.videoFps;
    }

    public DefaultCaptureConfigImpl(CaptureConfig config) {
        quality = config.captureQuality();
        videoFps = config.captureVideoFPS();
    }

    /**
     * Setters change the held config directly; build returns a copy, so setters called after build
     * do not affect configs already built.
     */
    public static class Builder {
        DefaultCaptureConfigImpl config;

        public Builder() {
            config = new DefaultCaptureConfigImpl();
        }

        /**
         * Wraps the given config without copying it, so the setters modify that object itself.
         */
        public Builder(DefaultCaptureConfigImpl config) {
            this.config = config;
        }

        public DefaultCaptureConfigImpl build() {
            return new DefaultCaptureConfigImpl(config);
        }

        public Builder setCaptureQuality(Quality quality) {
            config.quality = quality;
            return this;
        }

        public Builder setCaptureVideoFPS(VFrameRate fps) {
            config.videoFps = fps;
            return this;
        }

        /**
         * Writes expectGameFPS into the passed fps object itself, so every other config holding
         * the same object sees the new value.
         */
        public Builder setCaptureVideoFPS(VFrameRate fps, int expectGameFPS) {
            config.videoFps = fps;

            if (fps != null) {
                fps.expectGameFps = expectGameFPS;
            }
            return this;
        }
    }
}
