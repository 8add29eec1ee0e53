/*
 * Holds recording parameters parsed from JSON, defaulting audio to 48000 Hz stereo.
 */
package com.bytedance.grecorder.adapter.unity;

/**
 * 参数转换类，只支持基本类型
 */

class RecordConfig {
    public int sampleRate = 48000;
    public int channelCount = 2;
    public int screenWidth;
    public int screenHeight;
    public int resolution;
    public int colorSpace;
}
