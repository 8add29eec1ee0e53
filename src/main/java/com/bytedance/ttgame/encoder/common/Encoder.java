/*
 * Encoder contract: prepare with a config and callback, feed buffers, then stop, either
 * immediately or after queued buffers.
 */
package com.bytedance.ttgame.encoder.common;

public interface Encoder {
    void prepare(AudioEncoderConfig config, EncoderCallback callback);

    void encode(AudioBuffer audioBuffer);

    void stop(boolean isImmediately);
}
