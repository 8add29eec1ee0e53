package com.bytedance.ttgame.encoder.pcm;

import com.bytedance.ttgame.encoder.common.AudioEncoderConfig;
import com.bytedance.ttgame.encoder.common.SampleFormat;

public class PcmAudioWriter extends AudioEncoderConfig {
    public PcmAudioWriter(SampleFormat format, int channelCount, int bitrate, int defaultSamplerate, String outputPath) {
        super(format, channelCount, bitrate, defaultSamplerate, outputPath);
    }
}
