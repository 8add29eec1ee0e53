/*
 * Sample encodings with their byte widths; fromBytesPerSample maps a width back to a format, and
 * any width other than 1 or 4 yields INT_16, so 3 gives INT_16.
 */
package com.bytedance.ttgame.encoder.common;

public enum SampleFormat {
    INT_8(1),
    INT_16(2),
    FLOAT(4)
    ;

    int bytesPerSample;

    SampleFormat(int bytesPerSample) {
        this.bytesPerSample = bytesPerSample;
    }

    public static SampleFormat fromBytesPerSample(int bytesPerSample) {
        if (bytesPerSample == INT_8.bytesPerSample) {
            return INT_8;
        }
        if (bytesPerSample == FLOAT.bytesPerSample) {
            return FLOAT;
        }
        return INT_16;
    }
}
