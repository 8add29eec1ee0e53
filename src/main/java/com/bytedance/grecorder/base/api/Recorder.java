/*
 * Contract for the recording engine. Callers start it, push audio samples as bytes with bits per
 * sample or as floats, and push video as YUV frames with orientation and index, or draw into the
 * Surface from createInputSurface. They finally call end, whose listener receives the output path
 * or an error. The update methods replace encoder settings, and getVideoConfig is annotated never
 * to return null.
 */
package com.bytedance.grecorder.base.api;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.bytedance.grecorder.base.codec.AudioEncoderConfig;
import com.bytedance.grecorder.base.codec.VideoEncoderConfig;

public interface Recorder {

    void start();

    void pushAudioData(int channels, byte[] audioBytes, int length, int bitsPerSample, long timeStampNanos);

    void pushAudioData(int channels, float[] audioBytes, int length, long timeStampNanos);

    void updateVideoConfig(VideoEncoderConfig outVideoEncoderConfig);

    void updateAudioConfig(AudioEncoderConfig outAudioEncoderConfig);

    void pushVideoData(byte[] yuv, int orientation, int frameIndex, long timeStampNanos);

    void end(RecorderListener listener);

    boolean isEnd();

    void setIsSupportAudio(boolean isSupportAudio);

    Surface createInputSurface();

    @NonNull
    VideoEncoderConfig getVideoConfig();

    void updateTrackId(String trackId);

    interface RecorderListener {
        void onSuccess(String path);

        void onError(int errorCode, String msg);
    }
}
