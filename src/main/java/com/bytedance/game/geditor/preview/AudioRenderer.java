/*
 * Plays decoded PCM from MediaCodec output buffers through a streaming AudioTrack and reports how
 * far playback has got. The decoder calls enqueue with a buffer index and seek serial; each
 * renderBuffer call drops queued entries of other serials, writes the head entry without blocking
 * and returns the codec buffer once it is fully written. configure must open the track before
 * rendering, resetPosition reopens it at a new base position, and flush stops the renderer for
 * good. The synchronized methods share the track, the timing fields and the queue head, while
 * enqueue only appends to the thread-safe queue.
 */
package com.bytedance.game.geditor.preview;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.bytedance.game.geditor.config.GMediaEditorConfig;
import com.bytedance.game.geditor.model.ProcessorException;
import com.bytedance.game.geditor.util.EditorLogger;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioRenderer {

    private static final String TAG = "c";

    /**
     * One decoder output buffer waiting to be written; data and size are filled on the first
     * write, and size then counts the bytes still unwritten.
     */
    public static class QueueElement {
        MediaCodec codec;
        MediaCodec.BufferInfo info;
        int index;
        ByteBuffer data;
        int size;
        int serialNumber;

        @Override
        public String toString() {
            return "QueueElement{" +
                "codec=" + codec +
                ", info=" + info +
                ", index=" + index +
                ", data=" + data +
                ", size=" + size +
                ", serialNumber=" + serialNumber +
                '}';
        }
    }

    // used for play audio track
    private AudioTrack audioTrack;
    private final MediaFormat format;

    /**
     * Frames per second of the open track, the divisor that turns frame counts into microseconds.
     */
    private int sampleRate;
    /**
     * AudioTrack.getLatency found by reflection; null when the lookup or a later call fails, and
     * then no latency is applied.
     */
    private Method latencyMethod;
    private long latencyUs;
    private AudioTimestamp timestamp;

    /**
     * Capacity is Integer.MAX_VALUE, so put in enqueue only waits if that many elements are
     * queued.
     */
    private final LinkedBlockingQueue<QueueElement> bufferQueue =
        new LinkedBlockingQueue<>(Integer.MAX_VALUE);

    /**
     * Volatile because enqueue reads it without holding the lock.
     */
    private volatile boolean stopped = false;

    private boolean timestampValid = false;
    private long lastQueryUs;
    /**
     * Base position added to the track-relative time; resetPosition sets it because a new track
     * counts from zero.
     */
    private long startPositionUs = 0;
    /**
     * Kept so that resetPosition can restart a newly opened track.
     */
    private boolean playing = false;

    public AudioRenderer(MediaFormat format, AudioPreview audioPreview) {
        this.format = format;
        // Set 20 ms in the past so the first getPositionUs queries the timestamp and latency at
        // once.
        lastQueryUs = System.nanoTime() / 1000 - 20000;
    }
    @SuppressWarnings("deprecation")
    private void openTrack() {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        final int channelConfig;
        // Only 1, 2 or 6 channels are supported; any other count throws, which configure turns
        // into ProcessorException -1005.
        switch (channelCount) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case 6:
                channelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
                break;
            default:
                throw new IllegalArgumentException();
        }

        int outputEncoding = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate
            , channelConfig, outputEncoding);

        EditorLogger.instance.info(TAG + " minBufferSize = " + minBufferSize + " , sampleRate = " + sampleRate
            + " , channelCount = " + channelCount);

        // Twice the minimum size leaves room for non-blocking writes.
        int bufferSize = minBufferSize * 2;
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
            outputEncoding, bufferSize, AudioTrack.MODE_STREAM);

        this.sampleRate = sampleRate;

        try {
            latencyMethod = AudioTrack.class.getMethod("getLatency", (Class<?>[]) null);
        } catch (Throwable t) {
            // no latency method
        }
        // A new track starts with no latency and no valid timestamp until the next query.
        latencyUs = 0;
        timestamp = new AudioTimestamp();
        timestampValid = false;
    }

    private void releaseTrack() {
        // Failures in stop or release are printed and ignored so the reference is still cleared.
        if (hasTrack()) {
            try {
                audioTrack.stop();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                audioTrack.release();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            audioTrack = null;
        }
    }

    private boolean hasTrack() {
        return audioTrack != null;
    }

    /**
     * Runs once: marks the renderer stopped, drops all queued buffers and releases the track.
     * The methods that use the track are synchronized with it, as shutdown may come from another
     * thread than playback.
     */
    public synchronized void flush() {
        // Only the first call acts; after it enqueue ignores new buffers.
        if (stopped) {
            return;
        }

        stopped = true;

        if (!bufferQueue.isEmpty()) {
            bufferQueue.clear();
        }
        releaseTrack();
    }

    public synchronized void play() {
        playing = true;
        // Without a track only the flag is recorded, and resetPosition applies it later.
        if (hasTrack()) {
            audioTrack.play();
        }
    }

    public synchronized void pause() {
        playing = false;
        if (hasTrack()) {
            audioTrack.pause();
        }
    }

    public synchronized long getPositionUs() {
        if (!hasTrack()) {
            // Without a track the base position is the answer.
            return startPositionUs;
        }

        long nowUs = System.nanoTime() / 1000;
        int position = audioTrack.getPlaybackHeadPosition();

        // obtain timestamp or latency every 20 ms
        if (nowUs - lastQueryUs >= 20000) {
            timestampValid = audioTrack.getTimestamp(timestamp);
            if (latencyMethod != null) {
                try {
                    Integer ms = (Integer) latencyMethod.invoke(audioTrack);
                    // Half the reported latency, in microseconds: 80 ms gives 40,000 us; negative
                    // values become 0.
                    long mLatencyUs = ms.intValue() * 1000L / 2;
                    mLatencyUs = Math.max(mLatencyUs, 0L);
                    latencyUs = mLatencyUs;
                } catch (Throwable t) {
                    // stop querying the latency after a failure
                    latencyMethod = null;
                }
            }
            lastQueryUs = nowUs;
        }

        long ret;
        if (timestampValid) {
            // Extrapolates from the last timestamp: at 48000 Hz, framePosition 96000 and 10,000 us
            // since it gives dc 480 and (96480 * 1e6) / 48000 = 2,010,000 us.
            long dt = System.nanoTime() / 1000 - timestamp.nanoTime / 1000;
            long dc = dt * sampleRate / 1000000;
            ret = (timestamp.framePosition + dc) * 1000000L / sampleRate;
        } else {
            // Fallback: head position 48000 at 48000 Hz gives 1,000,000 us minus the latency.
            ret = (long) position * 1000000L / sampleRate - latencyUs;
        }
        if (ret < 0) {
            ret = 0;
        }
        return startPositionUs + ret;
    }

    public void configure() throws ProcessorException {
        try {
            openTrack();
        } catch (Throwable t) {
            t.printStackTrace();
            throw new ProcessorException(-1005
                , EditorLogger.instance.toStackTraceString(t));
        }
    }
    /**
     * Reopens the track so its head counts from zero again; openTrack errors propagate here
     * without being wrapped.
     */
    public synchronized void resetPosition(long positionUs) {
        startPositionUs = positionUs;
        releaseTrack();
        openTrack();
        if (playing) {
            audioTrack.play(); // resume
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized boolean renderBuffer(int serialNumber, long positionUs) {

        if (GMediaEditorConfig.INSTANCE.getFRAME_DEBUG()) {
            EditorLogger.instance.debug(TAG + " render positionUs = " + positionUs);
        }

        // skip queued buffers until one of the current serial number is found
        while (true) {
            QueueElement element = bufferQueue.peek();
            if (element == null) {
                EditorLogger.instance.debug(TAG + " no buffer need render!");
                return true;
            }

            // Entries from an older or other serial are removed without being written.
            if (element.serialNumber != serialNumber) {
                // drop the frame
                bufferQueue.poll();
            } else {

                if ((element.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    EditorLogger.instance.info(TAG
                        + " receive BUFFER_FLAG_END_OF_STREAM");

                    bufferQueue.poll();
                    return false;
                }

                // write remaining buffer to the audio track
                if (element.data == null) {
                    // The codec buffer is fetched on the first write, which needs API 21 for
                    // getOutputBuffer.
                    element.data = element.codec.getOutputBuffer(element.index);
                    element.size = element.info.size;
                }

                // A non-blocking write may take only part of the buffer: with 4096 bytes left and
                // ret 1024, 3072 remain, and the element stays at the head for the next call.
                int ret = audioTrack.write(element.data, element.size, AudioTrack.WRITE_NON_BLOCKING);
                if (ret < 0) {
                    throw new RuntimeException("AudioTrack.write() failed. written = " + ret);
                }

                element.size -= ret;

                // remove it when nothing left and release the output buffer
                if (element.size == 0) {
                    // Fully written: the element leaves the queue and its buffer goes back to the
                    // codec.
                    bufferQueue.poll();
                    element.codec.releaseOutputBuffer(element.index, false);
                }

                break;
            }
        }

        return true;
    }

    public void enqueue(MediaCodec codec, MediaCodec.BufferInfo info
            , int index, int serialNumber) {
        // Once flush has run, buffers are no longer queued.
        if (stopped) {
            return;
        }

        QueueElement element = new QueueElement();
        element.codec = codec;
        element.info = info;
        element.index = index;
        element.serialNumber = serialNumber;

        try {
            bufferQueue.put(element);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }
}
