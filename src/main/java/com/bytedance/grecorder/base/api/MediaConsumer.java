/*
 * Contract for a sink of encoded media. start hands over the audio and video MediaFormat, frames
 * then arrive as a ByteBuffer with MediaCodec.BufferInfo metadata, and end closes the stream.
 * Results come back through ConsumerListener as an output path, or as an error code with a
 * message.
 */
package com.bytedance.grecorder.base.api;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface MediaConsumer {

    void start(MediaFormat audioFormat, MediaFormat videoFromat);

    void onAudioFrame(ByteBuffer buffer, MediaCodec.BufferInfo info);

    void onVideoFrame(ByteBuffer buffer, MediaCodec.BufferInfo info);

    void end();

    void setListener(ConsumerListener listener);

    boolean isEnd();

    void updateTrackId(String trackId);

    void reset();

    interface ConsumerListener {

        void onSuccess(String path);

        void onError(int errorCode, String msg);
    }
}
