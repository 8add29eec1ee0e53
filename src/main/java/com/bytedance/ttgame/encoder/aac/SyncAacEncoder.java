/*
 * Encodes PCM to AAC with MediaCodec in synchronous polling mode, on the thread that calls
 * onEncode. Each buffer is copied into a dequeued input slot, and the output is drained into the
 * muxer after every attempt. An EMPTY buffer queues end of stream. drainOutput then blocks until
 * the codec emits its EOS output, after which release(true) tears everything down. State is shared
 * through eosReceived, outputTrackIndex and the legacy input and output buffer arrays.
 */
package com.bytedance.ttgame.encoder.aac;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.bytedance.gamerecord.ulien.common.MuxerWrapper;
import com.bytedance.gamerecord.ulien.common.Stopwatch;
import com.bytedance.gamerecord.ulien.utils.GameLog;
import com.bytedance.ttgame.audio.AudioHook;
import com.bytedance.ttgame.encoder.common.AudioBuffer;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音频同步编码器
 *
 */
@SuppressLint("NewApi")
public class SyncAacEncoder extends AacEncoderBase {

    private static final String TAG4 = "SyncAACEncoder";

    private MediaCodec.BufferInfo bufferInfo;

    /**
     * Timeout in microseconds for each input dequeue; the same 100 µs is the default timeout for
     * output dequeue.
     */
    protected static final int TIMEOUT_US = 100;

    private long outputTimeoutUs = TIMEOUT_US;

    private ByteBuffer[] outputBuffers;

    private ByteBuffer[] inputBuffers;

    private final AtomicBoolean firstInputSent = new AtomicBoolean(false);

    public SyncAacEncoder() {
    }

    public SyncAacEncoder(String outputPath) {
        super(outputPath);
    }

    public SyncAacEncoder(MuxerWrapper.MuxerFactory muxerFactory) {
        super(muxerFactory);
    }

    public SyncAacEncoder(MuxerWrapper muxer) {
        super(muxer);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        try {
            // Clears a previous session's end-of-stream flag, which otherwise would make onEncode
            // and drainOutput skip all work.
            eosReceived = false;
            bufferInfo = new MediaCodec.BufferInfo();
            GameLog.debugTagged(TAG4, "media codec start");
            codec.start();
            // The legacy buffer arrays are indexed by the slot numbers the codec returns; output
            // buffers are refetched when the codec reports they changed.
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            state = State.ENCODING;
        } catch (Exception e) {
            state = State.ERROR;
            e.printStackTrace();
            GameLog.errorTaggedWithThrowable(TAG4, "handlePrepare() MediaCodec error ", e);
            dispatchCallback(130005, e.getMessage());
        }
    }

    @Override
    protected void onEncode(AudioBuffer data) {
        boolean eos = data == AudioBuffer.EMPTY;
        if (state.compareTo(State.ENCODING) >= 0) {
            // Real data is dropped while suspended, meaning it has no timestamp or the stopwatch
            // is running; EOS is never dropped.
            if (!eos && (data.presentationTimeUs == NO_TIMESTAMP || Stopwatch.isRunning())) // suspend
            {
                if (AudioHook.isDebug()) {
                    GameLog.debugTagged(TAG4, "handleEncode: SUSPEND, drop audio");
                }
            } else {
                if (firstInputSent.compareAndSet(false, true)) {
                    dispatchCallback(130002, (Object) "");
                }
                AudioBuffer sourceBuffer = data;
                boolean sent = false;
                // Retries until an input slot is taken or the codec has already signalled EOS.
                // Each attempt drains output, which lets the codec free input slots.
                while (!sent && !eosReceived) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        if (eos) {
                            GameLog.debugTagged(TAG4, "send EOS to encoder");
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            if (((AacEncoderConfig) config).getMode() == AacEncoderConfig.MODE_CBR) {
                                // In CBR the timestamp comes from bytes already written, e.g. 0
                                // for the first buffer, replacing the caller's value.
                                sourceBuffer.presentationTimeUs = calculateTimeUs();

                            }
                            ByteBuffer inputBuffer = inputBuffers[index];
                            inputBuffer.clear();
                            inputBuffer.put(sourceBuffer.data, 0, sourceBuffer.useSize);
                            codec.queueInputBuffer(index, 0, sourceBuffer.useSize, sourceBuffer.presentationTimeUs, 0);
                            writtenBytes += sourceBuffer.useSize;
                        }
                        sent = true;
                    } else {
                        GameLog.debugTagged(TAG4, "inputBuffer not available");
                    }
                    // For EOS this drains until the codec's own end of stream arrives; for data it
                    // returns on the first timeout.
                    drainOutput(eos);
                }
            }
        }
        // Only real buffers are recycled; the EMPTY sentinel is left alone.
        if (!eos) AudioBuffer.recycle(data);
        // Teardown happens only when EOS was requested and the codec has confirmed it. If EOS was
        // never queued, for example outside ENCODING, no release occurs here.
        if (eos && eosReceived) {
            release(true);
        }
    }

    private void drainOutput(boolean isCompletely) {
        if (eosReceived) return;
        MediaCodec.BufferInfo bi = bufferInfo;
        // drain encoder
        while (true) {
            // The shared BufferInfo is reset before each dequeue, so a status without data leaves
            // no stale flags behind.
            bi.set(0, 0, 0, 0);
            int status = codec.dequeueOutputBuffer(bi, outputTimeoutUs);
            // 如果输出流格式发生变化
            if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = codec.getOutputFormat();
                // A negative track index ends draining, and the output track stays unusable for
                // writing.
                outputTrackIndex = muxer.addTrack(newFormat);
                if (outputTrackIndex >= 0) {
                    muxer.startIfReady();
                    GameLog.debugTagged(TAG4, "out media format:" + newFormat);
                } else {
                    GameLog.warnTagged(TAG4, "media muxer has been start!");
                    break;
                }
            } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // only pre-lollipop
                outputBuffers = codec.getOutputBuffers();
                if (muxer.isStarted()) {
                    GameLog.errorTagged(TAG4, "Output buffer index changed twice");
                }
                // Draining stops after a buffer change, so the loop resumes on the next encode
                // call with the new array.
                break;
            } else if (status == MediaCodec.INFO_TRY_AGAIN_LATER) { // 超时
                // While finishing, timeouts are retried indefinitely until the EOS buffer appears;
                // in normal encoding a timeout returns control to feed more input.
                if (isCompletely) {
                    continue;
                }
                break;
            } else if (status >= 0) {
                // 如果有数据可以消费
                if (muxer.startIfReady() && outputTrackIndex >= 0) {
                    // bi and bufferInfo are the same object, so these flags and sizes are the ones
                    // just filled by dequeueOutputBuffer.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        GameLog.debugTagged(TAG4, "receive codec config, size:" + bufferInfo.size);
                        bufferInfo.size = 0;
                    }
                    if (bufferInfo.size != 0) {
                        ByteBuffer encodedData = outputBuffers[status];
                        encodedData.position(bufferInfo.offset);
                        encodedData.limit(bufferInfo.offset + bufferInfo.size);
                        // 原始编码后的Sample
                        muxer.writeSampleData(outputTrackIndex, encodedData, bufferInfo);
                    }
                }
                // The slot is released whether or not the sample was written to the muxer.
                codec.releaseOutputBuffer(status, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    GameLog.debugTagged(TAG4, "writeOutputs: received audio eos");
                    // Setting this stops further draining and makes onEncode call release(true)
                    // for the EOS request.
                    eosReceived = true;
                    break;
                }
            } else { // 状态不对
                GameLog.errorTagged(TAG4, "exception state");
                break;
            }
        }
    }
}
