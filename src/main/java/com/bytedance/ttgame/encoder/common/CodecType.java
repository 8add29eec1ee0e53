/*
 * Names the two output codec kinds, raw PCM and AAC.
 */
package com.bytedance.ttgame.encoder.common;

public enum CodecType {
    PCM, AAC,
}
