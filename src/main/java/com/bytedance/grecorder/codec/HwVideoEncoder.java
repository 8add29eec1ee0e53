/*
 * Drives a hardware H.264 encoder that takes its frames through an input Surface, doing the codec
 * work on one dedicated HandlerThread. start creates the thread and posts a start message that
 * creates, configures and starts the MediaCodec. Each handleVideoData call posts a frame message
 * that drains whatever encoded output is ready and passes it to the EncoderListener. stop posts a
 * release message that signals end of stream, drains, stops and releases the codec, then quits the
 * thread safely so the messages already queued still run. When output goes too long without a key
 * frame, a sync request is posted back onto the same queue, and counts of delivered frames feed an
 * average frame rate.
 */
package com.bytedance.grecorder.codec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.bytedance.grecorder.base.GRecorder;
import com.bytedance.grecorder.base.codec.VideoEncoderConfig;
import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.log.TimeCost;
import com.bytedance.grecorder.base.monitor.MonitorReporter;
import com.bytedance.grecorder.base.utils.CpuTurboUtils;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The public methods only post messages or read volatile fields, so the MediaCodec lifecycle steps
 * and the listener callbacks they trigger run on the encoder thread, in the order their messages
 * were queued.
 */
@SuppressLint("NewApi")
public class HwVideoEncoder {

    /**
     * Holds the encoder only weakly, so a pending message does not keep it alive; once it has been
     * collected, later messages are dropped.
     */
    private static class EncoderHandler extends Handler {

        private WeakReference<HwVideoEncoder> ownerRef;

        private EncoderHandler(Looper looper, HwVideoEncoder encoder) {
            super(looper);
            ownerRef = new WeakReference<HwVideoEncoder>(encoder);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            HwVideoEncoder encoder = ownerRef.get();
            if (encoder == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START:
                    encoder.startEncoder();
                    break;
                case MSG_FRAME:
                    if (RecorderLog.enable()) {
                        RecorderLog.d(TAG, "handleMsg MSG_FRAME");
                    }
                    encoder.handleFrame();
                    break;
                case MSG_REQUEST_SYNC:
                    encoder.requestSyncFrame();
                    break;
                case MSG_RELEASE:
                    encoder.releaseCodec();
                    break;
            }

        }
    }

    /**
     * Callbacks fired from the handler methods run on the encoder thread; onEncoderConfig comes
     * between configure and start, the only point where MediaCodec allows createInputSurface.
     */
    public interface EncoderListener {
        public void onEncoderStart(HwVideoEncoder encoder, int errCode);

        public void onEncoderStop(HwVideoEncoder encoder);

        public void onEncoderConfig(HwVideoEncoder encoder);

        public void onOutputFormatChanged(HwVideoEncoder encoder, MediaFormat format);

        public void onDataAvailable(HwVideoEncoder encoder, ByteBuffer buffer, MediaCodec.BufferInfo info);
    }

    private static final String TAG = "HWVideoEncoder";

    /**
     * Message codes for the encoder thread's handler; they only need to be distinct within this
     * class.
     */
    private final static int MSG_START = 0x01;
    private final static int MSG_FRAME = 0x02;
    private final static int MSG_RELEASE = 0x03;
    private final static int MSG_REQUEST_SYNC = 0x04;

    /**
     * Counts only non-empty, non-config output buffers handed to the listener; together with
     * lastPtsNs it gives the average frame rate.
     */
    private long frameCount;
    /**
     * Timestamp in microseconds of the last output buffer flagged as a key frame, measured against
     * the custom key-frame interval.
     */
    private long lastKeyFrameTimeUs;
    private volatile HandlerThread encoderThread;
    private volatile EncoderHandler encoderHandler;

    private VideoEncoderConfig config;
    private volatile EncoderListener listener;
    private volatile MediaCodec codec;

    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private volatile long lastPtsNs;
    /**
     * Number of frame messages posted but not yet handled; a new counter is made on each start.
     */
    private volatile AtomicInteger pendingFrameCount;

    public HwVideoEncoder(VideoEncoderConfig config, EncoderListener listener) {
        this.listener = listener;
        setVideoConfig(config);
    }

    private void resetCounters() {
        frameCount = 0;
        lastPtsNs = 0;
    }

    /**
     * Returns 0 on success or a code naming the failed step: 11000 if a codec already exists,
     * 11010 if creation throws, 11020 if configure or the config callback throws, 11030 if start
     * throws. The steps must run in this order, since MediaCodec only accepts start after
     * configure.
     */
    private int initCodec() {

        if (codec != null) {
            RecorderLog.e(TAG, "Encoder has been started!");
            return 11000;
        }

        MediaFormat mediaFormat = createMediaFormat();
        String mineType = mediaFormat.getString(MediaFormat.KEY_MIME);

        if (TextUtils.isEmpty(mineType)) {
            RecorderLog.logTr(TAG, new IllegalStateException("Mine type must not empty!"));
        }

        try {
            RecorderLog.d(TAG, "before createEncoderByType");
            // If creation throws, the field keeps its null value, so isWorking stays false.
            codec = MediaCodec.createEncoderByType(mineType);
            RecorderLog.d(TAG, "after createEncoderByType");
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.e(TAG, "Mediacodec createEncoderByType err.");
            return 11010;
        }

        try {
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            if (listener != null) {
                listener.onEncoderConfig(this);
            }

            RecorderLog.d(TAG,
                    "configure() called:" + codec.getCodecInfo().getName() + ", mediaFormat:"
                            + codec.getOutputFormat());
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.e(TAG, "Mediacodec configure err.");
            return 11020;
        }

        try {
            codec.start();
            RecorderLog.d(TAG, "startEncoder() called: mEncoder.start end");
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.e(TAG, " encoder start err:" + e.getMessage());
            return 11030;
        }
        return 0;
    }

    /**
     * The frame itself arrives through the Surface, so handling a frame message means only
     * draining the output that is ready.
     */
    private void handleFrame() {
        int count = pendingFrameCount.decrementAndGet();
        if (RecorderLog.enable()) {
            RecorderLog.d(TAG, "handleFrame frame message count = " + count);
        }
        drainOrSignalEos(false);
    }

    /**
     * Runs on the encoder thread as the last queued message before the looper quits. onEncoderStop
     * is called even when no codec was ever created.
     */
    private void releaseCodec() {

        RecorderLog.d(TAG, "Encoder release");
        // The encoder takes Surface input, so end of stream is signalled on the codec rather than
        // by queuing an input buffer. The output the codec still holds is drained before stop once
        // frames have been written.
        drainOrSignalEos(true);

        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                e.printStackTrace();
                RecorderLog.e(TAG, "Encoder.stop err:" + e.getMessage());
            }
            // Cleared even if stop or release threw, so isWorking turns false and a later
            // initCodec can create a new codec.
            codec = null;
        }

        if (listener != null) {
            listener.onEncoderStop(this);
        }
    }

    /**
     * Divides the count by the last timestamp, so the rate is measured from timestamp zero: 300
     * frames with a last timestamp of 10,000,000,000 ns give 300 × 10^9 / 10^10 = 30. It returns 0
     * before any non-empty output has been delivered.
     */
    private int averageFps() {
        if (lastPtsNs > 0 && frameCount != 0) {
            return (int) ((frameCount * 1000L * 1000L * 1000L) / lastPtsNs);
        } else {
            return 0;
        }
    }

    private void requestSyncFrame() {
        // Reads the volatile field once, so the null check and the call use the same codec.
        MediaCodec codec = this.codec;
        if (codec != null) {
            Bundle param = new Bundle();
            param.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(param);
        }
    }

    // ====================================public method begin============================================
    public Surface createInputSurface() {
        // MediaCodec allows this only after configure and before start, which in this class is
        // inside the onEncoderConfig callback.
        return codec.createInputSurface();
    }

    public VideoEncoderConfig getConfig() {
        return config;
    }

    /**
     * The timestamp is used only for logging and for the report when the encoder is not running;
     * the picture has already been written to the input Surface.
     */
    public void handleVideoData(long ptsNs) {
        EncoderHandler handler = this.encoderHandler;
        if (encoderThread == null || handler == null) {
            RecorderLog.w(TAG, "Encoder is not start");
            MonitorReporter.inst().reportInterval(ptsNs / 1000, 0, 2400, null);
            return;
        }
        // Because messages run in order, this drain runs after the start message and before any
        // release message queued later.
        Message.obtain(handler, MSG_FRAME).sendToTarget();
        pendingFrameCount.incrementAndGet();

        if (RecorderLog.enable()) {
            RecorderLog.d(TAG,
                    "onFrame, uhcount = " + pendingFrameCount + " send pts(ns): " + ptsNs + ", count:" + frameCount);
        }
    }

    public final boolean isWorking() {
        return codec != null;
    }

    /**
     * Takes effect at the next codec creation, since createMediaFormat reads the config only when
     * the start message is handled.
     */
    public void setVideoConfig(VideoEncoderConfig config) {
        this.config = config;
        RecorderLog.i(TAG, "setVideoConfig:" + config);
    }

    public final void start() {
        if (RecorderLog.enable()) {
            RecorderLog.d(TAG, "start()");
        }

        // A non-null thread marks a running session, so a second start without stop is ignored.
        if (encoderThread != null) {
            RecorderLog.w(TAG, "Encoder has been started!");
            return;
        }

        resetCounters();
        // Created before the thread and handler are published, so a frame that sees them finds it.
        pendingFrameCount = new AtomicInteger(0);
        encoderThread = new HandlerThread("HWVideoEncoder") {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                CpuTurboUtils.checkEnableCPUReduce();
            }
        };
        encoderThread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler is never
        // built on a null looper.
        encoderHandler = new EncoderHandler(encoderThread.getLooper(), this);
        encoderHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * Returns 0 if the encoder was never started. The average is computed on the calling thread
     * without waiting for the release message, so it counts only the frames delivered up to that
     * point.
     */
    public final synchronized int stop() {

        int averageFps = 0;
        if (encoderThread == null) {
            RecorderLog.w(TAG, "Encoder is not start");
            return averageFps;
        }

        encoderHandler.sendEmptyMessage(MSG_RELEASE);
        // quitSafely lets every message already in the queue run, including the release just
        // posted, before the looper ends.
        encoderThread.quitSafely();

        // Clearing these turns away later handleVideoData calls, and makes key-frame requests
        // created afterwards get no target.
        encoderThread = null;
        encoderHandler = null;

        averageFps = averageFps();
        RecorderLog.i(TAG, "Average fps = " + averageFps);
        return averageFps;
    }
    // ===================================public method end==================================================

    protected MediaFormat createMediaFormat() {
        // Uses the Surface color format, so frames come only from createInputSurface, never from
        // input buffers; KEY_I_FRAME_INTERVAL is in seconds.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.getWidth(),
                config.getHeight());
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.getBitRate());
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, config.getFrameRate());
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.getIFrameInterval());
        RecorderLog.i(TAG, "createMediaFormat:" + mediaFormat);
        return mediaFormat;
    }

    /**
     * Always returns 0; the real result of initCodec reaches callers only through onEncoderStart.
     */
    protected int startEncoder() {
        RecorderLog.d(TAG, "startEncoder.");
        int errCode = initCodec();
        if (listener != null) {
            listener.onEncoderStart(this, errCode);
        }
        return (0);
    }

    /**
     * Loops until the codec has no output ready within the 1 ms timeout, an output buffer is null,
     * or end of stream is seen. Every index that reaches the release step is returned to the codec
     * after the listener callback, so listeners must finish with the buffer and the shared
     * bufferInfo before returning.
     */
    protected void drainEncoderData() {

        while (true) {
            if (RecorderLog.enable()) {
                TimeCost.begin("video dequeueOutputBuffer");
            }

            int encoderOutputBuffer = 0;

            // bufferInfo is one object reused for every buffer, so it is reset before each
            // dequeue.
            bufferInfo.set(0, 0, 0, 0);
            try {
                encoderOutputBuffer = codec.dequeueOutputBuffer(bufferInfo, 1000);
            } catch (Exception e) {
                e.printStackTrace();
                RecorderLog.e(TAG, "Encoder.dequeueOutputBuffer err:" + e.getMessage());
                MonitorReporter.inst()
                        .reportInterval(bufferInfo.presentationTimeUs, 0, 2710,
                                e.getMessage());
            }

            if (RecorderLog.enable()) {
                TimeCost.end("video dequeueOutputBuffer");
            }

            if (encoderOutputBuffer == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (RecorderLog.enable()) {
                    RecorderLog.d(TAG, "drainEncoderData no output available");
                }
                // no output available yet
                break;
            } else if (encoderOutputBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                try {
                    MediaFormat mediaFormat = codec.getOutputFormat();
                    if (RecorderLog.enable()) {
                        RecorderLog.d(TAG,
                                "drainEncoderData Output Format changed with mediaFormat:" + codec.getOutputFormat());
                    }
                    if (listener != null) {
                        listener.onOutputFormatChanged(this, mediaFormat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    RecorderLog.e(TAG, "drainEncoderData Encoder.getOutputFormat err" + e.getMessage());
                }
            } else if (encoderOutputBuffer < 0) {
                // let's ignore it
                RecorderLog.i(TAG, "drainEncoderData unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderOutputBuffer);
            } else {
                long presentationTimeUs = bufferInfo.presentationTimeUs;
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                    lastKeyFrameTimeUs = presentationTimeUs;
                }
                // With a custom interval of 2,000,000 µs, a last key frame at 1,000,000 µs and a
                // buffer at 3,500,000 µs, the gap of 2,500,000 µs exceeds the limit and a sync
                // request is posted. It runs only after this drain returns, so every buffer past
                // the limit posts one more request until a key frame arrives.
                if (lastKeyFrameTimeUs != -1
                        && GRecorder.customKeyFrameIntervalUs > 0
                        && presentationTimeUs - lastKeyFrameTimeUs > GRecorder.customKeyFrameIntervalUs) {
                    //如果超过阈值就发送关键帧命令
                    Message msg = Message.obtain(encoderHandler, MSG_REQUEST_SYNC);
                    // After stop has cleared the handler, obtain returns a message with no target,
                    // and it is dropped instead of sent.
                    if (msg.getTarget() != null) {
                        msg.sendToTarget();
                    }
                }

                ByteBuffer outputBuffer = null;

                try {
                    outputBuffer = codec.getOutputBuffer(encoderOutputBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (RecorderLog.enable()) {
                        RecorderLog.d(TAG, "drainEncoderData Encoder.getOutputBuffer err:" + e.getMessage());
                    }
                    MonitorReporter.inst()
                            .reportInterval(bufferInfo.presentationTimeUs, 0,
                                    2720,
                                    null);
                }

                // A null buffer ends the whole drain, not only this index.
                if (outputBuffer == null) {
                    RecorderLog.logTr(TAG, new RuntimeException(
                            "encoderOutputBuffer " + encoderOutputBuffer + " was null"));
                    break;
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is not passed on. Ignore it.
                    if (RecorderLog.enable()) {
                        RecorderLog.d(TAG, "drainEncoderData ignoring BUFFER_FLAG_CODEC_CONFIG");
                    }
                    // Zeroing the size skips delivery and counting but still lets the buffer be
                    // released below; the same data also reaches the listener through the output
                    // format.
                    bufferInfo.size = 0;
                }

                // Only buffers with data are delivered, counted and used for lastPtsNs.
                if (bufferInfo.size != 0) {

                    // adjust the ByteBuffer values to match BufferInfo
                    ((Buffer) outputBuffer).position(bufferInfo.offset);
                    ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);

                    if (listener != null) {
                        listener.onDataAvailable(this, outputBuffer, bufferInfo);
                    } else {
                        RecorderLog.e(TAG, "comsumer listener null!");
                        MonitorReporter.inst()
                                .reportInterval(bufferInfo.presentationTimeUs, 0,
                                        2730,
                                        null);
                    }

                    if (RecorderLog.enable()) {
                        RecorderLog.d(TAG, "drainEncoderData consumer end with BufferInfo: offset=" +
                                bufferInfo.offset + ", size=" + bufferInfo.size + ",pts(us)=" +
                                bufferInfo.presentationTimeUs);
                    }

                    frameCount++;
                    lastPtsNs = bufferInfo.presentationTimeUs * 1000L;
                }

                try {
                    codec.releaseOutputBuffer(encoderOutputBuffer, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (RecorderLog.enable()) {
                        RecorderLog.d(TAG, "Encoder.releaseOutputBuffer err:" + e.getMessage());
                    }
                    MonitorReporter.inst()
                            .reportInterval(bufferInfo.presentationTimeUs, 0,
                                    2740,
                                    e.getMessage());
                }

                // Checked after release so the end-of-stream buffer is also returned to the codec.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // when EOS come.
                    RecorderLog.i(TAG, "drainEncoderData reached end of stream unexpectedly");
                    break; // out of while
                }
            }
        }
    }

    /**
     * With isEos false it only drains; with isEos true it first tells the Surface-fed codec that
     * input has ended, and a failure there is logged and reported, not rethrown.
     */
    protected void drainOrSignalEos(boolean isEos) {
        if (isEos) {
            try {
                codec.signalEndOfInputStream();
                RecorderLog.d(TAG, "signalEOF");
            } catch (Exception e) {
                RecorderLog.e(TAG, "drainEncoderData Encoder.signalEndOfInputStream err:" +
                        e.getMessage());
                MonitorReporter.inst().report(-1L, 0, 2700, null);
            }
        }
        // At end of stream the held output is drained only once the encoder has written frames,
        // so a session that encoded none still ends without a video.
        if (!isEos || frameCount > 0) {
            drainEncoderData();
        }
    }

}
