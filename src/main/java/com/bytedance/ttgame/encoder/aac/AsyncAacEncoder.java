/*
 * Encodes PCM to AAC with MediaCodec in callback mode. onEncode only enqueues buffers into a
 * blocking queue. The codec's input callback, running on the handler thread, polls that queue,
 * stamps CBR timestamps and feeds the codec. The output callback writes encoded samples to the
 * muxer once the track exists, and calls release(true) when end of stream comes out. State,
 * writtenBytes and outputTrackIndex are shared between the producer side and these callbacks.
 */
package com.bytedance.ttgame.encoder.aac;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.bytedance.gamerecord.ulien.common.MuxerWrapper;
import com.bytedance.gamerecord.ulien.utils.GameLog;
import com.bytedance.ttgame.audio.AudioHook;
import com.bytedance.ttgame.encoder.common.AudioBuffer;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音频异步编码器
 *
 */
@SuppressLint("NewApi")
public class AsyncAacEncoder extends AacEncoderBase {

    private static final String TAG3 = "ASyncAACEncoder";

    /**
     * This queue is the hand-off between the thread calling onEncode and the codec's input
     * callback.
     */
    protected BufferQueue<AudioBuffer> audioQueue = new BufferQueue<>();

    /**
     * Ensures the "input started" callback 130002 fires once, for the first real data buffer.
     */
    private final AtomicBoolean inputStarted = new AtomicBoolean(false);

    public AsyncAacEncoder() {
    }

    public AsyncAacEncoder(MuxerWrapper.MuxerFactory muxerFactory) {
        super(muxerFactory);
    }

    public AsyncAacEncoder(MuxerWrapper muxer) {
        super(muxer);
    }

    @Override
    protected void onPrepare() {
        // If the base failed and left codec null, the setCallback call below throws. That
        // exception is caught, and state becomes ERROR with code 130005.
        super.onPrepare();
        try {

            codec.setCallback(new MediaCodec.Callback() {

                // Counts transient codec errors for this codec instance only; a new prepare
                // creates a new callback with a fresh count.
                int errorCount = 0;

                @Override
                public void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
                    if (enabled && AudioHook.isDebug()) {
                        GameLog.debugTagged(TAG3, "onInputBufferAvailable() called with: inputBufferIndex = [" + index + "]");
                    }
                    // Outside ENCODING the codec is given the EMPTY sentinel, so leaving ENCODING
                    // drives the codec to end of stream.
                    AudioBuffer audioBuffer = state == State.ENCODING ?
                            audioQueue.poll() : AudioBuffer.EMPTY;
                    // A null means the queue stayed empty for 100 ms. The slot is handed back as a
                    // zero-length buffer so the codec offers another slot later.
                    if (audioBuffer == null) {
                        GameLog.debugTagged(TAG3, "audioBuffer is null, send 0 to encoder");
                        mediaCodec.queueInputBuffer(index, 0, 0, 0, 0);
                        return;
                    }

                    if (audioBuffer == AudioBuffer.EMPTY) {
                        GameLog.debugTagged(TAG3, "send EOS to encoder");
                        mediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        if (inputStarted.compareAndSet(false, true)) {
                            dispatchCallback(130002, (Object) "");
                        }

                        // In CBR the caller's timestamp is replaced by the time of the bytes
                        // written before this buffer, so the first buffer gets 0.
                        if (((AacEncoderConfig) config).getMode() == AacEncoderConfig.MODE_CBR) {
                            audioBuffer.presentationTimeUs = calculateTimeUs();

                        }

                        ByteBuffer inputBuffer = mediaCodec.getInputBuffer(index);
                        inputBuffer.clear();

                        inputBuffer.put(audioBuffer.data, 0, audioBuffer.useSize);

                        mediaCodec.queueInputBuffer(index, 0, audioBuffer.useSize, audioBuffer.presentationTimeUs, 0);
                        // The byte count advances after queuing, so the next CBR timestamp follows
                        // this buffer's duration.
                        writtenBytes += audioBuffer.useSize;
                    }
                    // Every polled buffer, including the EOS sentinel, is handed to recycle after
                    // use.
                    AudioBuffer.recycle(audioBuffer);
                }

                @Override
                public void onOutputBufferAvailable(final MediaCodec mediaCodec, int index, MediaCodec.BufferInfo info) {
                    if (enabled && AudioHook.isDebug()) {
                        GameLog.debugTagged(TAG3, "onOutputBufferAvailable() called with, outputBufferIndex=" + index);
                    }

                    // Until the muxer has started and a track exists, encoded output is dropped,
                    // yet the buffer is still released below.
                    if (muxer.startIfReady() && outputTrackIndex >= 0) {
                        // Codec-config buffers are skipped by zeroing their size, so only audio
                        // samples reach the muxer.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            GameLog.debugTagged(TAG3, "receive codec config, size:" + info.size);
                            info.size = 0;
                        }
                        if (info.size != 0) {
                            ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(index);
                            outputBuffer.position(info.offset);
                            outputBuffer.limit(info.offset + info.size);
                            muxer.writeSampleData(outputTrackIndex, outputBuffer, info);
                        }
                    }
                    // Every output buffer is returned to the codec whether written or not;
                    // otherwise the codec would run out of output slots.
                    mediaCodec.releaseOutputBuffer(index, false);

                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        GameLog.debugTagged(TAG3, "writeOutputs: received audio eos");
                        eosReceived = true;
                        // Output EOS ends the stream, and release runs from inside this callback.
                        release(true);
                    }
                }

                @Override
                public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
                    //audio编码出错的处理方案
                    String error = "MediaCodec onError: isTransient = " + e.isTransient() + " , isRecoverable = " + e.isRecoverable()
                            + " , mediaErrorCode = " + e.getErrorCode();
                    GameLog.errorTaggedWithThrowable(TAG3, error, e);
                    // The first three transient errors are only logged. A fourth transient error,
                    // or any non-transient one, sets ERROR and reports 130009.
                    if (errorCount < 3 && e.isTransient()) {
                        errorCount ++;
                    } else {
                        state = State.ERROR;
                        dispatchCallback(130009, error);
                    }
                }

                @Override
                public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat oFormat) {
                    // Only the first format change adds a muxer track; later ones are logged and
                    // ignored.
                    if (outputTrackIndex >= 0) {
                        GameLog.errorTagged(TAG3, "onOutputFormatChanged: change twice ! first: " + outputFormat + ", second: " + oFormat);
                        return;
                    }
                    outputFormat = oFormat;
                    // A negative index means the muxer would not take the track. Output then stays
                    // unwritten, because the output callback checks for an index of 0 or more.
                    outputTrackIndex = muxer.addTrack(outputFormat);
                    if (outputTrackIndex >= 0) {
                        GameLog.debugTagged(TAG3, "output media format:" + outputFormat);
                        muxer.startIfReady();
                    } else {
                        GameLog.warnTagged(TAG3, "media muxer has been start!");
                    }
                }
            }, handler);
            codec.start();
            state = State.ENCODING;
        } catch (Exception e) {
            state = State.ERROR;
            e.printStackTrace();
            GameLog.errorTaggedWithThrowable(TAG3, "handlePrepare error: ", e);
            dispatchCallback(130005, "handlePrepare error: " + GameLog.getStackTraceText(e));
        }
    }

    @Override
    protected void onEncode(AudioBuffer arg) {
        // Buffers are queued in ENCODING and any later state in enum order; before that they go
        // straight back to the pool.
        if (state.compareTo(State.ENCODING) >= 0) {
            if (arg == AudioBuffer.EMPTY) { // We got an empty data, trigger encode eos.
                GameLog.debugTagged(TAG3, "add eos to data queue");
            }
            audioQueue.offer(arg);
        } else {
            AudioBuffer.recycle(arg);
        }
    }

    @Override
    protected void release(boolean isCompletely) {
        super.release(isCompletely);
        // The queue is emptied after the base teardown, so buffers still waiting are dropped
        // without being recycled.
        audioQueue.clear();
    }

    /**
     * 阻塞队列封装，poll 最多等待 100 毫秒
     *
     */
    private static class BufferQueue<T> {
        /**
         * The queue is unbounded, so offer never blocks or rejects the producer.
         */
        BlockingQueue<T> queue = new LinkedBlockingQueue<>();

        public void offer(T item) {
            queue.offer(item);
        }

        public void clear() {
            queue.clear();
        }

        public T poll() {
            try {
                // An interrupted wait returns null, which the input callback treats the same as an
                // empty queue.
                T result = queue.poll(100, TimeUnit.MILLISECONDS);
                return result;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
