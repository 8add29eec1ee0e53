/*
 * Mutable AAC encoder settings in public fields. The defaults are 44100 Hz, one channel, the AAC
 * LC profile and a bit rate of 576000, and toString prints all four for logging.
 */
package com.bytedance.grecorder.base.codec;

import android.media.MediaCodecInfo;

public class AudioEncoderConfig {

    public int sampleRate = 44100;
    public int channelCount = 1;
    public int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    public int bitRate = 576000;


    @Override
    public String toString() {
        return "AudioEncoderConfig{" +
                "sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                ", profile=" + profile +
                ", bitRate=" + bitRate +
                '}';
    }
}
