/*
 * Builds listeners that pass audio from a native source to a BaseEncoder. Convenience overloads
 * build an AacEncoderConfig or PcmAudioWriter config with INT_16 and zeros for the other numeric
 * arguments, then delegate to the two core builders. Each listener locks onto the first track id
 * it sees, copies that call's sample rate, channel count and sample width into the config, and
 * prepares the encoder. From then on it wraps each chunk from that track in a pooled AudioBuffer
 * and hands it to encode, and chunks from other tracks are dropped. The newer listener also
 * announces the track start and forwards native state changes as errors or events.
 */
package com.bytedance.ttgame.encoder.common;

import com.bytedance.gamerecord.ulien.utils.GameLog;
import com.bytedance.ttgame.audio.AudioCallback;
import com.bytedance.ttgame.audio.AudioDataListener;
import com.bytedance.ttgame.encoder.aac.AacEncoderBase;
import com.bytedance.ttgame.encoder.aac.AacEncoderConfig;
import com.bytedance.ttgame.encoder.pcm.PcmAudioWriter;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class RawDataCallbackProxy {
    private static final String TAG = "RawDataCallbackProxy";

    @Deprecated
    public static AudioCallback createLegacyCallback(int sampleRate,
                                                     String outputPath,
                                                     final BaseEncoder encoder,
                                                     EncoderCallback callback) {
        // The sample rate given here is overwritten by the first data call, which the legacy
        // listener always copies into the config.
        return createLegacyCallback(new AacEncoderConfig(SampleFormat.INT_16,
                        sampleRate,
                        0,
                        0,
                        0,
                        outputPath),
                encoder,
                callback);
    }

    public static AudioDataListener createCallback(int sampleRate,
                                                     String outputPath,
                                                     final BaseEncoder encoder,
                                                     EncoderCallback callback) {
        // In this listener the sample rate survives only if the encoder is already prepared;
        // otherwise the first data call replaces it.
        return createCallback(new AacEncoderConfig(SampleFormat.INT_16,
                        sampleRate,
                        0,
                        0,
                        0,
                        outputPath),
                encoder,
                callback);
    }

    @Deprecated
    public static AudioCallback createLegacyCallback(int sampleRate,
                                                     int channelCount,
                                                     String outputPath,
                                                     final BaseEncoder encoder,
                                                     EncoderCallback callback) {
        return createLegacyCallback(new AacEncoderConfig(SampleFormat.INT_16,
                        sampleRate,
                        0,
                        0,
                        0,
                        channelCount,
                        outputPath),
                encoder,
                callback);
    }
    public static AudioDataListener createCallback(int sampleRate,
                                                     int channelCount,
                                                     String outputPath,
                                                     final BaseEncoder encoder,
                                                     EncoderCallback callback) {
        return createCallback(new AacEncoderConfig(SampleFormat.INT_16,
                        sampleRate,
                        0,
                        0,
                        0,
                        channelCount,
                        outputPath),
                encoder,
                callback);
    }

    public static AudioCallback createLegacyCallback(String outputPath,
                                                     final BaseEncoder encoder,
                                                     EncoderCallback callback) {
        // The PcmAudioWriter itself serves as the config; no sample rate is given because the
        // first data call supplies it.
        return createLegacyCallback(new PcmAudioWriter(SampleFormat.INT_16,
                        0,
                        0,
                        0,
                        outputPath),
                encoder,
                callback);
    }

    public static AudioDataListener createCallback(String outputPath,
                                                     final BaseEncoder encoder,
                                                     EncoderCallback callback) {
        return createCallback(new PcmAudioWriter(SampleFormat.INT_16,
                        0,
                        0,
                        0,
                        outputPath),
                encoder,
                callback);
    }

    @Deprecated
    public static AudioCallback createLegacyCallback(final AudioEncoderConfig config,
                                                     final BaseEncoder encoder,
                                                     final EncoderCallback callback) {
        return new AudioCallback() {
            // -1 means no track is locked yet; this listener never resets it, so it follows only
            // the first track for its whole lifetime.
            private long firstTrackId = -1;
            @Override
            public void onHandleData(long trackId, long userId, int sampleRate, int channel, int bitWidth, int sampleCounts, int audioFormat, byte[] data) {
                if (firstTrackId == -1) {
                    firstTrackId = trackId;
                    GameLog.debugTagged(TAG, "onHandleData() called with: trackId = [" + trackId + "], userId = [" + userId + "], sampleRate = [" + sampleRate + "], channel = [" + channel + "], bitWidth = [" + bitWidth + "], sampleCounts = [" + sampleCounts + "], audioFormat = [" + audioFormat + "]");
                    config.setChannelCount(channel);
                    config.setSampleRate(sampleRate);
                    // bitWidth is bytes per sample, so this stores bits per sample: a width of 2
                    // gives 16.
                    config.setBitrate(bitWidth * 8);
                    // Widths 1 and 4 map to INT_8 and FLOAT, and any other width falls back to
                    // INT_16.
                    config.setFormat(SampleFormat.fromBytesPerSample(bitWidth));
                    // Called whenever the first track is locked; prepare ignores the call if the
                    // encoder is already prepared, but the config has been changed by then.
                    encoder.prepare(config, callback);
                } else if (firstTrackId != trackId) {
                    GameLog.debugTagged(TAG, "drop audio track:"+trackId);
                    return;
                }
                // prepare sets PREPARE before it returns, so data from the very first call is
                // already queued after the prepare message.
                if (encoder.isPrepared()) {
                    // Byte count is samples × channels × bytes per sample: 1024 samples of 16-bit
                    // stereo give 4096 bytes, clamped to the array length. Only an AacEncoderBase
                    // supplies a timestamp; other encoders get -1.
                    AudioBuffer audioBuffer = AudioBuffer.obtain(data,
                            sampleCounts * channel * bitWidth,
                            encoder instanceof AacEncoderBase ? ((AacEncoderBase) encoder).getTimeUs(false) : -1);
                    encoder.encode(audioBuffer);
                }
            }
        };
    }

    public static AudioDataListener createCallback(final AudioEncoderConfig config,
                                                     final BaseEncoder encoder,
                                                     final EncoderCallback callback) {
        return new AudioDataListener() {
            private long firstTrackId = -1;

            // Keeps TRACK_START to one dispatch per listener, even when firstTrackId is cleared
            // and a new track is locked later.
            private final AtomicBoolean trackStartNotified = new AtomicBoolean(false);
            @Override
            public void onHandleData(long trackId, long userId, int sampleRate, int channel, int bitWidth, int sampleCounts, int audioFormat, ByteBuffer byteBuffer) {
                if (firstTrackId == -1) {
                    firstTrackId = trackId;
                    GameLog.debugTagged(TAG, "onHandleData() called with: trackId = [" + trackId + "], userId = [" + userId + "], sampleRate = [" + sampleRate + "], channel = [" + channel + "], bitWidth = [" + bitWidth + "], sampleCounts = [" + sampleCounts + "], audioFormat = [" + audioFormat + "]");
                    // An encoder that is already prepared keeps its existing config and is not
                    // prepared again.
                    if (!encoder.isPrepared()) {
                        config.setChannelCount(channel);
                        config.setSampleRate(sampleRate);
                        config.setBitrate(bitWidth * 8);
                        config.setFormat(SampleFormat.fromBytesPerSample(bitWidth));
                        encoder.prepare(config, callback);
                    }
                    if(trackStartNotified.compareAndSet(false, true)){
                        // The track id is boxed to a Long and sent as the event extra through the
                        // Object overload.
                        encoder.dispatchCallback(ErrorCode.TRACK_START, firstTrackId);
                    }
                } else if (firstTrackId != trackId) {
                    GameLog.debugTagged(TAG, "drop audio track:"+trackId);
                    return;
                }
                if (encoder.isPrepared()) {
                    // Reads from the ByteBuffer's current position and advances it by the byte
                    // count; unlike the array form, the count is not clamped.
                    AudioBuffer audioBuffer = AudioBuffer.obtain(byteBuffer,
                            sampleCounts * channel * bitWidth,
                            encoder instanceof AacEncoderBase ? ((AacEncoderBase) encoder).getTimeUs(false) : -1);
                    encoder.encode(audioBuffer);
                }
            }

            @Override
            public void onNativeStateError(int state, int errorCode, String errorMsg) {
                GameLog.verboseTagged(TAG, "onStateChanged: state="+state+", code="+errorCode+", msg="+errorMsg);
                // Code 106 is neither logged further nor dispatched, and it does not clear the
                // locked track.
                if (errorCode == 106) {
                    return;
                }
                // state 6 with code 0 carries the stopped track's id in the message
                if (state == 6 && errorCode == 0) {
                    long trackId = -1L;
                    try {
                        // A message that does not parse leaves -1, which matches only when no
                        // track is locked, so nothing changes.
                        trackId = Long.parseLong(errorMsg);
                    } catch (Exception ignored) {
                    }
                    if (trackId == firstTrackId) {
                        // Clearing the lock lets the next data call adopt a new track; that call
                        // re-prepares only if the encoder is no longer prepared.
                        firstTrackId = -1L;
                    }
                }
                // Nonzero codes go out as errors, which through MainThreadCallback also end in a
                // failed finish; a zero code sends the state number as the event code and the
                // message as the extra, with the cast selecting the event overload.
                if (errorCode != 0) {
                    encoder.dispatchCallback(errorCode, errorMsg);
                } else {
                    encoder.dispatchCallback(state, (Object) errorMsg);
                }
            }
        };
    }


}
