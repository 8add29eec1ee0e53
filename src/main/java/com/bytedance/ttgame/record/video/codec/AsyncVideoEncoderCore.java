/*
 * Wraps a MediaCodec video encoder that takes frames from its own input Surface and runs in
 * asynchronous callback mode on a dedicated looper thread, writing each encoded sample into a
 * MuxerWrapper track. The constructor creates the thread, codec and input Surface and starts the
 * codec. Producers render into the Surface and call drainEncoder, which at most signals end of
 * input. Output then arrives through the codec callbacks, which add the muxer track on the format
 * change, write samples, ask for a sync frame when the gap since the last key frame grows too
 * long, and release the codec and looper once the end-of-stream buffer is seen. Outcomes are
 * posted to EventBus as record events and errors.
 */
package com.bytedance.ttgame.record.video.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.bytedance.gamerecord.ulien.common.MuxerWrapper;
import com.bytedance.gamerecord.ulien.utils.EventBus;
import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.EventRecord;
import com.bytedance.gamerecord.ulien.utils.MetricEvent;
import com.bytedance.ttgame.record.video.SettingsManager;
import com.bytedance.ttgame.record.video.utils.LooperThread;
import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncVideoEncoderCore extends MediaCodec.Callback implements IVideoEncoderCore {
    private static final String TAG = "VideoAsyncEncoderCore";
    private static final int STATE_IDLE = 0;
    private static final int STATE_ENCODING = 1;
    private static final int MSG_RELEASE = 0x02;
    private MediaCodec codec;
    /**
     * Set by drainEncoder. When the end-of-stream buffer arrives, it decides whether that end was
     * requested (event 4 with the output path) or unexpected (error 305).
     */
    private boolean endOfStream;
    private final EncoderHandler handler;
    private final Surface inputSurface;
    private final MuxerWrapper muxer;
    /**
     * Muxer track returned by addTrack in onOutputFormatChanged. Samples are written only while it
     * is zero or more, so output before the format change, or after a negative addTrack result, is
     * dropped.
     */
    private int trackIndex = -1;
    /**
     * Ensures the muxer-start event 2 is posted once, even if the output format changes again.
     */
    private final AtomicBoolean muxerStarted = new AtomicBoolean(false);
    /**
     * Becomes true on the end-of-stream buffer; from then on, drainEncoder and further output
     * callbacks return at once.
     */
    private boolean outputDone = false;
    /**
     * Presentation time of the most recent key-frame output, or -1 until the first one, which
     * keeps the interval check off.
     */
    private long lastKeyFrameTimeUs = -1;
    /**
     * 0 means waiting for the interval to pass, 1 means a sync frame is needed, and 2 means a sync
     * frame has been requested; no new request is made until a key frame arrives and resets it to
     * 0.
     */
    private int keyFrameState = STATE_IDLE;
    /**
     * Reused for every sync-frame request and cleared first, so only the request key is sent.
     */
    private final Bundle params = new Bundle();

    /**
     * Configures encoder and muxer state, and prepares the input Surface.
     */
    AsyncVideoEncoderCore(MuxerWrapper muxer, MediaCodecInfo codecInfo, MediaFormat format) {
        this.muxer = muxer;

        UlienLog.d(TAG, "format:" + format.toString());

        MetricEvent metricEvent = EventFactory.metricEvent("ulien_create_video_encoder");
        metricEvent.addCategory("codec_name", codecInfo.getName());
        metricEvent.addCategory("codec_type", TAG);
        metricEvent.addCategory("hardware_accel", CodecUtils.isHardwareEncoder(codecInfo));
        metricEvent.addExtra("codec_format", format.toString());
        metricEvent.report();

        // Declared outside the try so the outer catch can quit its looper when any later step
        // fails.
        LooperThread videoAsyncEncoderThread = null;
        try {
            // The inner block reports failures of thread start, codec creation or configuration as
            // error 303, then rethrows so the outer block still cleans up.
            try {
                videoAsyncEncoderThread = new LooperThread("GL_Encode_Thread");
                videoAsyncEncoderThread.start();
                videoAsyncEncoderThread.waitUntilReady();

                codec = MediaCodec.createByCodecName(codecInfo.getName());
                handler = new EncoderHandler(videoAsyncEncoderThread.looper());

                // Callbacks are delivered on the new thread's looper, so all output handling below
                // runs there rather than on the caller's thread; setCallback precedes configure,
                // as asynchronous mode requires.
                codec.setCallback(this, handler);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                EventRecord event = EventFactory.sdkEvent("createByCodecName");
                event.addParam("result", 0);
                event.report();
            } catch (Exception e) {
                EventRecord event = EventFactory.sdkEvent("createByCodecName");
                event.addParam("result", -1);
                event.addParam("message", e.getMessage());
                event.report();

                UlienRecordError error = UlienRecordError.create(303);
                EventBus.getInstance().post(error);

                throw e;
            }

            // The input Surface has to be created after configure and before start.
            inputSurface = codec.createInputSurface();
            codec.start();
        } catch (Throwable ex) {
            if (codec != null) {
                codec.release();
                codec = null;
            }
            if (videoAsyncEncoderThread != null) {
                final Looper looper = videoAsyncEncoderThread.looper();
                if (looper != null) {
                    looper.quitSafely();
                }
            }
            // Throwing the result satisfies Java's definite-assignment rules for the final fields
            // on this path; sneakyThrow itself never returns.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Asks the codec for a sync frame on upcoming output and moves keyFrameState to 2, so
     * following frames do not repeat the request. Reading codec into a local keeps the null check
     * and the calls on the same object.
     */
    private void requestKeyFrame() {
        final MediaCodec codec = this.codec;
        if (codec != null) {
            params.clear();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(params);
            keyFrameState = 2;
        }
    }

    @Override
    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Releases encoder resources.
     */
    public synchronized void release() {
        // Synchronized and guarded by the null check, so calls from onError, the end-of-stream
        // callback and the owner release the codec once; the finally block releases and reports
        // even when stop throws.
        if (codec != null) {
            UlienLog.d(TAG, "releasing video encoder object");

            EventRecord event = EventFactory.sdkEvent("releaseVideoEncoder");
            try {
                codec.stop();
            } catch (Exception e) {
                event.addParam("message", e.getMessage());
                throw e;
            } finally {
                codec.release();
                codec = null;
                event.report();
            }
        }

        // Reached after every successful pass, even when the codec was already gone, so the looper
        // thread is asked to quit each time.
        handler.requestRelease();
    }

    @Override
    public synchronized void drainEncoder(boolean endOfStream) {
        if (codec == null) {
            return;
        }

        if (outputDone) {
            return;
        }

        // Encoded output is handled in onOutputBufferAvailable, so this only stores the flag and,
        // for true, signals end of input on the Surface-fed encoder; the codec later emits a
        // buffer flagged end-of-stream.
        this.endOfStream = endOfStream;
        if (endOfStream) {
            UlienLog.d(TAG, "sending EOS to encoder");
            codec.signalEndOfInputStream();
        }
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        // Any codec error tears down the codec and its looper; nothing is posted to EventBus here.
        UlienLog.e(TAG, "media codec error" + e.toString());
        release();
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int i) {
        UlienLog.d(TAG, "onInputBufferAvailable " + i);
    }

    @Override
    public void onOutputBufferAvailable(
            MediaCodec codec, int bufferIndex, final MediaCodec.BufferInfo bufferInfo) {

        // A callback arriving after release finds codec null and is ignored.
        if (this.codec == null) {
            return;
        }

        if (outputDone) {
            return;
        }

        if (bufferIndex < 0) {
            // not expected result
            UlienLog.w(TAG, "unexpected result from encoder.dequeueOutputBuffer:" + bufferIndex);
        } else {
            ByteBuffer encoderOutputBuffer = codec.getOutputBuffer(bufferIndex);

            if (encoderOutputBuffer == null) {
                throw new RuntimeException("encoderOutputBuffer " + bufferIndex + " was null");
            }

            // A key frame resets the timer. Example for other frames: with
            // customKeyFrameIntervalUs 2,000,000, last key frame at 1,000,000 and this frame at
            // 3,100,000, the gap of 2,100,000 exceeds the interval, so the state goes from 0 to 1
            // and a sync frame is requested after this buffer. A zero or negative interval
            // disables this.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                lastKeyFrameTimeUs = bufferInfo.presentationTimeUs;
                keyFrameState = 0;
            } else {
                long keyFrameIntervalUs = SettingsManager.customKeyFrameIntervalUs;
                long curFrameTimeUs = bufferInfo.presentationTimeUs;
                if (keyFrameState == 0
                        && lastKeyFrameTimeUs != -1
                        && keyFrameIntervalUs > 0
                        && curFrameTimeUs - lastKeyFrameTimeUs > keyFrameIntervalUs) {
                    keyFrameState = 1;
                }
            }

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                UlienLog.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                // Codec config data is not a frame; zeroing its size keeps it from being written
                // as a sample.
                bufferInfo.size = 0;
            }

            if (bufferInfo.size != 0) {
                // Samples are written only once the muxer reports it has started and a track
                // exists; otherwise they are dropped, but the buffer is still released below.
                final boolean started = muxer.startIfReady();
                // Position and limit select the valid bytes: offset 0 and size 4096 expose bytes 0
                // to 4095. The casts call the methods declared on Buffer.
                if (started && trackIndex >= 0) {
                    ((Buffer) encoderOutputBuffer).position(bufferInfo.offset);
                    ((Buffer) encoderOutputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, encoderOutputBuffer, bufferInfo);
                }
            }

            // Each output buffer index has to be returned to the codec, written or not, or the
            // encoder runs out of output buffers.
            this.codec.releaseOutputBuffer(bufferIndex, false);

            // End of stream
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // Set before the event is posted, so later callbacks stop handling output.
                outputDone = true;
                if (endOfStream) {
                    UlienLog.d(TAG, "end of stream reached");

                    UlienRecordEvent event = UlienRecordEvent.create(4);
                    event.data = muxer.getOutputPath();
                    EventBus.getInstance().post(event);
                } else {
                    UlienLog.w(TAG, "reached end of stream unexpectedly");
                    UlienRecordError error = UlienRecordError.create(305);
                    EventBus.getInstance().post(error);
                }
            }
        }

        // Once the stream has ended, release runs on this callback thread. Otherwise, a pending
        // need for a key frame (state 1) is turned into a request.
        if (outputDone) {
            release();
        } else if (keyFrameState == STATE_ENCODING) {
            requestKeyFrame();
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat mediaFormat) {
        EventRecord event = EventFactory.sdkEvent("codec_output_format_changed");
        event.addParam("codec_format", mediaFormat.toString());
        // After the muxer has started, a second format change cannot add a track. CodecUtils
        // decides whether that is ignored or thrown as an exception on the codec thread.
        if (muxer.isStarted()) {
            // muxer has been started, MUST not add track again.
            String errorMsg = "format_changed_twice";
            boolean ignoreError = CodecUtils.isIgnoredCodecError("codec_output_format_changed", errorMsg);
            event.addParam("ignore_error", ignoreError);
            event.report();
            if (!ignoreError) {
                throw new RuntimeException(errorMsg);
            } else {
                UlienLog.d(TAG, "ignore encoder output format changed");
                return;
            }
        } else {
            event.report();
        }

        // should happen before receiving buffers, and should only happen once
        UlienLog.d(TAG, "encoder output format changed: " + mediaFormat);

        // A negative index leaves samples unwritten, since writes require a trackIndex of zero or
        // more.
        trackIndex = muxer.addTrack(mediaFormat);
        if (trackIndex >= 0) {
            // The start result is not checked here; onOutputBufferAvailable calls startIfReady
            // again before each write.
            muxer.startIfReady();

            // The format may change more than once, so the start event is posted only once
            if (!muxerStarted.get()) {
                muxerStarted.set(true);

                EventBus.getInstance().post(UlienRecordEvent.create(2));
            }
        } else {
            UlienLog.w(TAG, "media muxer has been start!");
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so a checked exception passes through.
        // The RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

    /**
     * Runs on the encoder looper thread; its only job is to quit that looper when asked.
     */
    private static class EncoderHandler extends Handler {
        protected static final int MSG_RELEASE = 0x02;

        public EncoderHandler(Looper looper) {
            super(looper);
        }

        protected void quitLooper() {
            // myLooper is this handler's own looper, because handleMessage runs on that thread.
            // quitSafely lets messages that are already due run before the thread stops.
            Looper.myLooper().quitSafely();
        }

        public void requestRelease() {
            UlienLog.d(TAG, "notifyRelease.");
            // Drops everything still queued for this handler, so the quit is not delayed behind
            // it.
            removeCallbacksAndMessages(null);
            sendMessage(obtainMessage(MSG_RELEASE));
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RELEASE:
                    quitLooper();
                    break;
            }
        }
    }
}
