/*
 * Settings for one recording, built through Builder and read straight from package-private fields
 * by GameRecorderImpl. The builder keeps the raw choices. The constructor turns quality and frame
 * rate into a CaptureConfig and passes mode, path, audio codec and listener through unchanged.
 */
package com.bytedance.ttgame.record;

import com.bytedance.ttgame.record.video.CaptureConfig;
import com.bytedance.ttgame.record.video.DefaultCaptureConfigImpl;
import com.bytedance.ttgame.record.video.VFrameRate;
import com.bytedance.ttgame.record.video.codec.Quality;

public class GameRecordConfig {

    String filePath;
    RecordMode mode;
    CaptureConfig captureConfig;

    /**
     * Audio codecs are stored as plain ints. GameRecorderImpl writes a WAV file for CODEC_PCM,
     * uses the async AAC encoder for CODEC_AAC, and uses the sync AAC encoder for any other value,
     * including CODEC_UNSPECIFIED.
     */
    public static final int CODEC_UNSPECIFIED = 0;
    public static final int CODEC_PCM = 1;
    public static final int CODEC_AAC = 3;
    int audioCodec;

    RecordListener listener;

    /**
     * Defaults are VIDEO_FIRST, High quality, 30 fps, an unspecified codec, no listener and no
     * path. build does not check the path; start silently ignores a config that has none.
     */
    public static class Builder {
        String path;
        RecordMode mode = RecordMode.VIDEO_FIRST;
        Quality quality = Quality.High;
        VFrameRate frameRate = VFrameRate.FPS_30;
        int audioCodec = CODEC_UNSPECIFIED;
        RecordListener listener = null;

        public Builder setMode(RecordMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setQuality(Quality quality) {
            this.quality = quality;
            return this;
        }

        public Builder setFrameRate(VFrameRate frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setAudioCodec(int codec) {
            this.audioCodec = codec;
            return this;
        }

        public Builder setListener(RecordListener listener) {
            this.listener = listener;
            return this;
        }

        public GameRecordConfig build() {
            return new GameRecordConfig(this);
        }

    }


    GameRecordConfig(Builder builder) {
        filePath = builder.path;
        mode = builder.mode;
        // default video config
        captureConfig = new DefaultCaptureConfigImpl.Builder()
                .setCaptureQuality(builder.quality)
                .setCaptureVideoFPS(builder.frameRate)
                .build();

        audioCodec = builder.audioCodec;
        listener = builder.listener;
    }

    public RecordMode getMode() {
        return mode;
    }

    public int getAudioCodec() {
        return audioCodec;
    }
}
