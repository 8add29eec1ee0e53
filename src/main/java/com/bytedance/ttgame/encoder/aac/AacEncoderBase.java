/*
 * Shared base for the AAC encoders: it builds the muxer and the MediaCodec from an
 * AacEncoderConfig and tracks how many PCM bytes have been fed. It also derives presentation
 * timestamps and tears everything down once. onPrepare must run before subclasses start the codec,
 * since it creates codec and muxer. onStop turns stopping into an EMPTY buffer through onEncode.
 * release() is guarded by the released flag, so later calls do nothing. The subclasses add either
 * callback-driven or polling-driven encoding on top of this state.
 */
package com.bytedance.ttgame.encoder.aac;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.bytedance.gamerecord.ulien.common.ElapsedClock;
import com.bytedance.gamerecord.ulien.common.MuxerWrapper;
import com.bytedance.gamerecord.ulien.common.Stopwatch;
import com.bytedance.gamerecord.ulien.utils.GameLog;
import com.bytedance.ttgame.encoder.common.AudioBuffer;
import com.bytedance.ttgame.encoder.common.BaseEncoder;
import com.bytedance.ttgame.encoder.common.SampleFormat;

import java.io.IOException;

/**
 * 音频编码基类实现
 *
 */
@SuppressLint("NewApi")
public abstract class AacEncoderBase extends BaseEncoder {
    private static final String TAG2 = "AACEncoder";
    public static final long NO_TIMESTAMP = -1;

    @Override
    protected void onPrepare() {
        GameLog.debugTagged(TAG2, "handlePrepare() called");
        // A config of the wrong type throws before any field is touched, so no muxer or codec is
        // created.
        if (!(config instanceof AacEncoderConfig)) {
            throw new IllegalArgumentException("EnCoderConfig is not a AACEncoderConfig");
        }
        AacEncoderConfig aacEncoderConfig = (AacEncoderConfig) this.config;
        int sampleRate = aacEncoderConfig.getSampleRate();
        int channelCount = aacEncoderConfig.getChannelCount();
        // This is bytes of PCM per second, with the config's bitrate used as bits per sample. For
        // example, 44100 Hz × 2 channels × (16 / 8) gives 176400. The same value also caps the
        // codec's input buffer size.
        bytesPerFrame = sampleRate * channelCount * (aacEncoderConfig.getBitrate() / 8);

        // A muxer passed to the constructor is kept as is. Otherwise a factory takes precedence
        // over building one directly from the output path.
        if (muxer == null) {
            try {
                if (muxerFactory != null) {
                    muxer = muxerFactory.create(aacEncoderConfig.getOutputPath());
                } else {
                    muxer = new MuxerWrapper(aacEncoderConfig.getOutputPath());
                }
            } catch (IOException e) {
                // On muxer failure it reports 130001 and returns before the codec is created,
                // which leaves codec null for the subclass that runs next.
                state = State.ERROR;
                e.printStackTrace();
                GameLog.errorTaggedWithThrowable(TAG2, "handlePrepare: ", e);
                dispatchCallback(130001, e.getMessage());
                return;
            }
        }

        try {
            outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
            outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // An aacBitrate that is not positive falls back to 256000 bit/s for the AAC stream.
            int aacBitrate = aacEncoderConfig.getAacBitrate() <= 0 ? 256000 : aacEncoderConfig.getAacBitrate();
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, aacBitrate);
            outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, (int) bytesPerFrame);

            // Only FLOAT and INT_8 map to their own PCM encodings; every other sample format is
            // configured as 16-bit PCM.
            if (aacEncoderConfig.getFormat() == SampleFormat.FLOAT) {
                outputFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_FLOAT);
            } else if (aacEncoderConfig.getFormat() == SampleFormat.INT_8) {
                outputFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_8BIT);
            } else {
                outputFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
            }
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

            GameLog.debugTagged(TAG2, "ideal input format: " + outputFormat.toString());
            codec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // After configure, outputFormat holds the codec's actual input format rather than the
            // requested one.
            outputFormat = codec.getInputFormat();
            GameLog.debugTagged(TAG2, "actual input format: " + outputFormat.toString());
            // Resetting the byte count makes CBR timestamps start again at zero for this session.
            writtenBytes = 0;
        } catch (IOException e) {
            state = State.ERROR;
            e.printStackTrace();
            GameLog.errorTaggedWithThrowable(TAG2, "handlePrepare: ", e);
            dispatchCallback(130003, e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        GameLog.debugTagged(TAG2, "handleStop() called");
        // The EMPTY sentinel passes through the normal encode path, where subclasses turn it into
        // an end-of-stream input buffer.
        onEncode(AudioBuffer.EMPTY);
    }

    public long getPresentationTimeUs() {
        return getTimeUs(true);
    }

    protected long calculateTimeUs() {
        // Converts bytes fed so far into microseconds of audio. For example, 88200 written bytes
        // at 176400 bytes per second gives 500000 µs.
        return Math.round(writtenBytes * 1000000L * 1.0 / this.bytesPerFrame);
    }

    protected MediaFormat outputFormat;

    protected MediaCodec codec;

    protected MuxerWrapper muxer;

    protected long bytesPerFrame;

    /**
     * Stays at -1 until the muxer has assigned a track for the codec's output format; samples are
     * only written once it is 0 or more.
     */
    protected int outputTrackIndex = -1;

    /**
     * When false, release() leaves the muxer running, so another owner can stop it.
     */
    protected volatile boolean muxingEnabled = true;

    protected volatile boolean eosReceived = false;

    protected long writtenBytes;

    /**
     * Set at the start of release() so that a second release, from a callback or from the encode
     * path, returns at once.
     */
    protected volatile boolean released = false;

    protected MuxerWrapper.MuxerFactory muxerFactory;

    public void setMuxingEnabled(boolean enabled) {
        this.muxingEnabled = enabled;
    }

    /**
     * @return make sure to convert to microsecond.
     */
    public long getTimeUs(boolean countSuspend) {
        // With countSuspend set, this returns -1 while the stopwatch is running.
        // getPresentationTimeUs always asks for this check.
        if (countSuspend && Stopwatch.isRunning()) {
            return -1;
        }
        // VBR takes wall time from the elapsed clock converted from nanoseconds. CBR, and any
        // other mode value, derive time from the bytes written.
        switch (((AacEncoderConfig) config).getMode()) {
            case AacEncoderConfig.MODE_VBR:
                return ElapsedClock.netElapsedNanos() / 1000;
            case AacEncoderConfig.MODE_CBR:
            default:
                return calculateTimeUs();
        }
    }

    public AacEncoderBase() {
    }

    public AacEncoderBase(String outputPath) {
        this(new MuxerWrapper(outputPath));
    }

    public AacEncoderBase(MuxerWrapper muxer) {
        this.muxer = muxer;
    }

    public AacEncoderBase(MuxerWrapper.MuxerFactory muxerFactory) {
        this.muxerFactory = muxerFactory;
    }

    protected void release(boolean isCompletely) {
        GameLog.debugTagged(TAG2, "release() called, eos:" + isCompletely + ", isRelease:" + released);
        // Marking released before any teardown makes this method run its body once, even if
        // stopping the codec or the muxer throws.
        if (released) {
            return;
        }
        released = true;

        boolean ok = false;
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
                ok = true;
                // This success callback is sent only when stop and release of the codec both
                // returned without throwing.
                dispatchCallback(130003, (Object) config.getOutputPath());
            }
        } catch (Exception e) {
            state = State.ERROR;
            e.printStackTrace();
            dispatchCallback(130004, e.getMessage());
        }

        try {
            // The muxer is stopped even if the codec teardown failed, since the two are in
            // separate try blocks.
            if (muxingEnabled && muxer != null) {
                muxer.stop();
            }
        } catch (Exception e) {
            state = State.ERROR;
            e.printStackTrace();
            dispatchCallback(130002, e.getMessage());
        }

        // STOPPED is set only for a complete release with a cleanly stopped codec; otherwise state
        // keeps its value, or ERROR set above.
        if (isCompletely && ok) {
            state = State.STOPPED;
        }
        if (thread != null) {
            // This asks the worker thread to finish its already queued work and then quit.
            thread.quitSafely();
        }
        AudioBuffer.clearPool();

        if (isCompletely && ok) {
            // The final callback with the output path follows the pool clear and thread quit, and
            // happens only under the same condition that set STOPPED.
            dispatchCallback(true, config.getOutputPath());
        }
    }

}
