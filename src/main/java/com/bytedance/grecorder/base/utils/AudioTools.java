/*
 * Converts float PCM samples in [-1, 1] to 16-bit PCM bytes through one shared instance. That
 * instance keeps a short array, a byte array and a ShortBuffer view over the byte array between
 * calls, and grows them only when too small. release drops all three, and the next conversion
 * allocates them again.
 */
package com.bytedance.grecorder.base.utils;

import com.bytedance.grecorder.base.log.RecorderLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Audio工具类
 */
public class AudioTools {

    private static final AudioTools instance = AudioToolsHolder.audioTools;

    private short[] pcm16Samples;
    private byte[] byteBuffer;
    private ShortBuffer shortBufferView = null;

    public static AudioTools getInstance() {
        return instance;
    }

    /**
     * 浮点数[-1，1] pcm数据 转换成short 2个字节的pcm16 进行归一化处理。
     */
    public static short toPCM16Data(float value) {
        // Scales by 32768, clamps, then truncates toward zero, e.g. 0.5 gives 16384, 1.0 gives
        // 32768 clamped to 32767, -1.0 gives -32768.
        return (short) (int) Math.max(Math.min(value * 32768.0f, 32767.0f), -32768.0f);
    }


    public byte[] getBytePCM16(float[] input, int length) {
        if (RecorderLog.enable()) {
            RecorderLog.d("UnitySoundRecorder", "getBytePCM16");
        }
        short[] shorts = pcm16Samples;
        if (shorts == null || pcm16Samples.length < input.length) {
            pcm16Samples = new short[input.length];
            shorts = pcm16Samples;
        }
        for (int i = 0; i < length; i++) {
            shorts[i] = toPCM16Data(input[i]);
        }

        byte[] bytes = byteBuffer;
        ShortBuffer shortBuffer = shortBufferView;
        // The byte array may be longer than length * 2 from an earlier call; only its first length
        // * 2 bytes come from this call.
        if (bytes == null || byteBuffer.length < length * 2) {
            bytes = new byte[length * 2];
            byteBuffer = bytes;
            // The old view wraps the discarded array, so it is cleared here to force a new view
            // over the new array.
            shortBuffer = null;
        }
        if (shortBuffer == null) {
            shortBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer();
            shortBufferView = shortBuffer;
        }
        ((Buffer) shortBuffer).clear();
        ((Buffer) shortBuffer).position(0);
        shortBuffer.put(shorts, 0, length);
        // The same array is reused and overwritten by the next call, so callers must copy it if
        // they keep it.
        return bytes;
    }

    public void release() {
        pcm16Samples = null;
        byteBuffer = null;
        shortBufferView = null;

    }


    private AudioTools() {
    }

    private static class AudioToolsHolder {
        public static final AudioTools audioTools = new AudioTools();
    }

}
