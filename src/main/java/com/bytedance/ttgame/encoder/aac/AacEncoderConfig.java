/*
 * Extends the audio config with an AAC bit rate and a timing mode. The mode is read by the
 * encoders to choose between byte-count (CBR) and clock-based (VBR) timestamps.
 */
package com.bytedance.ttgame.encoder.aac;

import com.bytedance.ttgame.encoder.common.AudioEncoderConfig;
import com.bytedance.ttgame.encoder.common.SampleFormat;

/**
 * aac配置管理
 *
 */
public class AacEncoderConfig extends AudioEncoderConfig {

    /**
     * This is the compressed stream's rate, separate from the parent's bitrate, which the encoder
     * uses as bits per sample.
     */
    private int aacBitrate;

    /**
     * When the constructor takes no mode, timing stays CBR.
     */
    private int mode = MODE_CBR;

    public static final int MODE_CBR = 0;

    public static final int MODE_VBR = 1;

    /**
     * @param aacBitrate AAC bit rate; 256000 is used when it is not positive.
     */
    public AacEncoderConfig(SampleFormat sampleFormat, int aacBitrate, /*valid for aac*/
                            int bitrate, int sampleRate, int channelCount, String outputPath) {
        super(sampleFormat, bitrate, sampleRate, channelCount, outputPath);
        this.aacBitrate = aacBitrate;
    }

    public AacEncoderConfig(SampleFormat sampleFormat, int aacBitrate, int bitrate,
                            int sampleRate, int channelCount, int mode, String outputPath) {
        super(sampleFormat, bitrate, sampleRate, channelCount, outputPath);
        this.aacBitrate = aacBitrate;
        // Any value other than MODE_CBR is stored as MODE_VBR. For example, passing 5 gives VBR.
        this.mode = mode == MODE_CBR ? MODE_CBR : MODE_VBR;
    }

    public int getAacBitrate() {
        return aacBitrate;
    }

    public int getMode() {
        return mode;
    }
}
