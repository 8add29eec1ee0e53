/*
 * Mutable set of audio encoding parameters (sample format, bitrate, sample rate, channel count and
 * output path), given at construction and changeable later through setters, which the listeners in
 * RawDataCallbackProxy use to fill in values from the first incoming audio data before preparing
 * an encoder.
 */
package com.bytedance.ttgame.encoder.common;

public abstract class AudioEncoderConfig {
    //采样率
    private int sampleRate;
    //通道数
    private int channelCount;

    private SampleFormat format;

    private int bitrate;
    private String outputPath;

    /**
     * Arguments come in the order format, bitrate, sampleRate, channelCount, outputPath, which
     * differs from the field order.
     */
    public AudioEncoderConfig(SampleFormat format, int bitrate, int sampleRate, int channelCount, String outputPath) {
        this.format = format;
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.outputPath = outputPath;
    }

    public void setFormat(SampleFormat format) {
        this.format = format;
    }

    public SampleFormat getFormat() {
        return format;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public String toString() {
        // Prints only the sample rate, channel count and path; format and bitrate are left out.
        return "AudioEncoderConfig{" +
                "sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                ", outputPath='" + outputPath + '\'' +
                '}';
    }
}
