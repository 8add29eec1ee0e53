/*
 * Callback contract for receiving captured audio frames as a ByteBuffer, along with state errors
 * reported during capture.
 */
package com.bytedance.ttgame.audio;

import java.nio.ByteBuffer;

public interface AudioDataListener {

    void onNativeStateError(int stateStart, int error, String msg);

    void onHandleData(long trackId, long userId, int sampleSize, int channel, int bitWidth, int sampleCounts, int audioFormat, ByteBuffer byteBuffer);
}
