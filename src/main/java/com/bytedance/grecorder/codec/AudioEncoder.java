/*
 * Encodes PCM audio into AAC with an Android MediaCodec that runs on its own HandlerThread, and
 * passes encoded buffers and format changes to an EncoderListener. Producer threads call
 * handleAudioData, which copies each chunk into a pooled AudioFrame and posts it as a message
 * through onFrame. The encoder thread then feeds each frame to the codec, keeps a bounded backlog
 * of frames the codec could not take yet, and drains all ready output after each feed. start posts
 * a codec setup message; stop posts a stop message that signals end of stream, drains and releases
 * the codec. pendingFrameCount tracks frames that are out of the pool, so producers drop input
 * once 50 are in flight.
 */
package com.bytedance.grecorder.codec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.grecorder.base.codec.AudioEncoderConfig;
import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.log.TimeCost;
import com.bytedance.grecorder.base.monitor.MonitorHelper;
import com.bytedance.grecorder.base.monitor.MonitorReporter;
import com.bytedance.grecorder.base.settings.SettingsHolder;
import com.bytedance.grecorder.base.settings.SettingsManager;
import com.bytedance.grecorder.base.utils.AudioTools;
import com.bytedance.grecorder.base.utils.CpuTurboUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioEncoder {

    /*************** 状态 ****************/
    private static final String TAG = "AudioEncoder";

    /**
     * Lifecycle states: start sets STATE_IDLING, the encoder thread then sets STATE_STARTING or
     * STATE_START_WITH_ERROR after codec setup, stop sets STATE_STOPPING, and releaseEncoder
     * returns to STATE_INVALID, after which start may run again.
     */
    private static final int STATE_INVALID = 0;
    private static final int STATE_IDLING = 1;
    private static final int STATE_STARTING = 2;
    private static final int STATE_START_WITH_ERROR = 3;
    private static final int STATE_STOPPING = 4;

    /*************** MessageHandler ****************/
    private static final int MSG_INIT = 1;
    /**
     * Message codes for EncoderHandler; the looper handles them in posting order, so a MSG_STOP is
     * processed only after every MSG_FRAME posted before it.
     */
    private static final int MSG_FRAME = 2;
    private static final int MSG_STOP = 3;

    private volatile int state = STATE_INVALID;
    /**
     * One BufferInfo is reused for every dequeueOutputBuffer call and handed to onDataAvailable,
     * so a listener must read it inside the callback, because the next loop iteration resets it.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Created on the first start and kept for later starts; handler is bound to its looper.
     */
    private volatile HandlerThread encoderThread;
    private EncoderHandler handler;

    /*************** 线程计数 ****************/
    private volatile AtomicInteger unhandledMessageCount = new AtomicInteger(0);
    /**
     * Counts drainOutput calls rather than output buffers, and is read only by logging.
     */
    private volatile AtomicInteger dequeueCount = new AtomicInteger(0);

    /**
     * Lazily created by handleAudioData and set to null by releaseEncoder; both threads touch it,
     * so each use checks for null or works on a local snapshot.
     */
    @Nullable
    private Queue<AudioFrame> freeFrames;//复用队列，因为同一时刻可能存在多帧，所以使用队列

    /**
     * Incremented when a producer takes a frame and decremented when the encoder thread returns a
     * frame to the pool or drops it; handleAudioData refuses input while it is 50 or more.
     */
    private AtomicInteger pendingFrameCount = new AtomicInteger();//队列中的总帧数，比如 MessageQueue、pendingFrames 中的数量

    /**
     * Backlog of frames the codec has not accepted yet, oldest first, capped at inputBufferLimit
     * by cacheFrame.
     */
    private Queue<AudioFrame> pendingFrames = new ConcurrentLinkedQueue<>();
    protected String totalTraceName;//调用时间线
    private String consumeTraceName;
    private int unconsumedLogCounter = 0;
    /**
     * The value 10 applies only until start overwrites it from settings.
     */
    private int inputBufferLimit = 10;

    /**
     * unconsumeCount counts frames arriving at a full backlog; unconsumeSampleCount is how many
     * such arrivals pass per replacement of the oldest backlog frame.
     */
    private int unconsumeCount = 0;
    private int unconsumeSampleCount = 2;

    /**
     * High-water mark of the backlog size, reported once when the encoder is released.
     */
    private int maxPendingSize = 0;

    private volatile MediaCodec codec;
    /**
     * Scratch array reused by copyFrameData; it is resized to each frame's length, so its length
     * is the byte count queued to the codec.
     */
    private byte[] inputBytes;
    /*************** 可变数据 ****************/
    private volatile EncoderListener listener;
    private AudioEncoderConfig config;

    /**
     * Adds a frame the codec could not take to the backlog. Below the cap it is appended. At the
     * cap one frame must go: every unconsumeSampleCount-th overflow evicts the oldest backlog
     * frame and appends the new one, and the other overflows drop the incoming frame. With a cap
     * of 10 and a sample count of 2, overflow 1 drops the new frame and overflow 2 evicts the head
     * and keeps the new one, so the backlog stays at 10 and keeps moving forward in time.
     */
    private void cacheFrame(AudioFrame frame) {

        if (pendingFrames.size() < inputBufferLimit) {//在限定長度內,就添加到隊列後面
            pendingFrames.offer(frame);
        } else {
            if (++unconsumeCount % unconsumeSampleCount == 0) {//超過長度時,每 unconsumeSampleCount 幀替換一次隊列頭部
                logUnconsumedFrames();
                AudioFrame temp = pendingFrames.poll();//獲取頭部,
                if (freeFrames != null && temp != null) {
                    freeFrames.offer(temp);//放到復用隊列,而非釋放
                }
                // One frame has left the in-flight set, so the counter falls by one whether the
                // frame went back to the pool or, with no pool, was discarded.
                pendingFrameCount.decrementAndGet();//隊列總數減一
                pendingFrames.offer(frame);
            } else {
                if (freeFrames != null && frame != null) {
                    freeFrames.offer(frame);
                }
                pendingFrameCount.decrementAndGet();
            }
        }

        // Records the largest backlog of this run for reportMaxBufferUsed.
        if (maxPendingSize < pendingFrames.size()) {
            maxPendingSize = pendingFrames.size();
        }

    }

    /**
     * Tries to queue one frame directly. On success its bytes are already copied into the codec,
     * so the frame returns to the pool; on failure it joins the backlog. A null frame, as sent for
     * end of stream, is neither pooled nor cached.
     */
    private boolean offerOrCacheFrame(boolean endOfStream, AudioFrame frame) {
        boolean success = queueInput(endOfStream, frame);
        if (success) {
            if (freeFrames != null && frame != null) {
                freeFrames.offer(frame);
                pendingFrameCount.decrementAndGet();
            }
        } else {
            if (frame != null) {
                cacheFrame(frame);
            }
        }
        return success;
    }

    /**
     * Limits the overflow log to one line per ten calls.
     */
    private void logUnconsumedFrames() {
        if (++unconsumedLogCounter % 10 == 0) {
            unconsumedLogCounter = 0;
            if (RecorderLog.enable()) {
                RecorderLog.d(TAG, "logUnConsumeFrameEach10Time");
            }
        }
    }

    /**
     * Consecutive dequeueInputBuffer misses; queueInput reports when it reaches 10 and clears it
     * whenever an input buffer is obtained.
     */
    private int inputUnavailableCount;

    /**
     * Returns early if already started. Otherwise it clears counters and the backlog, creates the
     * encoder thread on first use, and posts MSG_INIT so the codec is built on that thread.
     */
    public final void start() {
        RecorderLog.d(TAG, "start()");
        if (state > STATE_INVALID) {
            RecorderLog.w(TAG, "Encoder has been started, state:" + state);
            return;
        }
        resetState();

        if (encoderThread == null) {
            // onLooperPrepared runs on the new thread before it handles any message.
            encoderThread = new HandlerThread("AudioEncoder") {
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    CpuTurboUtils.checkEnableCPUReduce();
                }
            };
            encoderThread.start();
            handler = new EncoderHandler(encoderThread.getLooper(), this);
        }
        // The looper handles MSG_INIT on the encoder thread; the settings below are read on the
        // calling thread meanwhile.
        handler.sendEmptyMessage(MSG_INIT);
        //读取 input buffer 的数量
        SettingsHolder settings = SettingsManager.inst().getSettings();
        inputBufferLimit = settings.getAudioEncodeInputBufferLimit();
        // A non-positive setting would make the modulo in cacheFrame divide by zero, so 2 is used
        // instead.
        unconsumeSampleCount = settings.getUnConsumeAudioFrameSampleCount() > 0 ? settings.getUnConsumeAudioFrameSampleCount() : 2;
        maxPendingSize = 0;
        // Frames posted from here on queue behind MSG_INIT, so the codec exists before the first
        // frame is handled unless setup failed.
        state = STATE_IDLING;
    }


    /**
     * Synchronized with onFrame, so once state is STATE_STOPPING no further MSG_FRAME can be
     * posted and frames already queued are still encoded before stopEncoder runs. Calling it
     * before start, or again while stopping, only logs.
     */
    public final synchronized void stop() {
        if (state == STATE_INVALID) {
            RecorderLog.w(TAG, "Encoder is not start");
            return;
        }
        if (state == STATE_STOPPING) {
            RecorderLog.w(TAG, "Alread call stop");
            return;
        }
        if (encoderThread != null && encoderThread.isAlive()) {
            state = STATE_STOPPING;
            handler.sendEmptyMessage(MSG_STOP);
        } else {//endcoder线程未存活,立即stop
            // With no live encoder thread, no message would be handled, so the codec is released
            // here and onEncoderStop is called from this thread.
            releaseEncoder();
        }

    }


    /**
     * Clears per-run counters and the backlog; the pool and codec are left as they are, and start
     * sets the state to idling afterwards.
     */
    private void resetState() {
        lastPtsUs = 0;
        inputUnavailableCount = 0;
        unconsumeCount = 0;
        unconsumedLogCounter = 0;
        dequeueCount.set(0);
        unhandledMessageCount.set(0);
        pendingFrameCount.set(0);
        pendingFrames.clear();
        state = STATE_INVALID;
    }

    /**
     * Runs on the encoder thread when MSG_STOP is handled, after every frame message posted before
     * it.
     */
    private void stopEncoder() {
        RecorderLog.d(TAG, "stopEncoder");
        // Queues any backlog and signals end of stream. handleFrame then drains the output the
        // codec still holds, before the codec is stopped.
        handleFrame(true, null);
        releaseEncoder();
    }

    /**
     * Stops and releases the codec, reports the backlog high-water mark, drops the pool, backlog
     * and scratch array, and notifies onEncoderStop. An exception from stop or release is logged
     * and the codec reference is still cleared.
     */
    private void releaseEncoder() {
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                e.printStackTrace();
                RecorderLog.e(TAG, "Encoder.stop err:" + e.getMessage());
            }
            codec = null;
        }
        reportMaxBufferUsed(maxPendingSize);
        if (freeFrames != null) {
            freeFrames.clear();
            // Zeroed with the pool, so producers count from zero when the next handleAudioData
            // creates a new pool.
            pendingFrameCount.set(0);
            freeFrames = null;
        }
        pendingFrames.clear();
        inputBytes = null;
        AudioTools.getInstance().release();
        // Back to STATE_INVALID, so onFrame rejects later frames and start can run again.
        state = STATE_INVALID;
        if (listener != null) {
            listener.onEncoderStop(this);
        }
    }

    /**
     * Copies the frame's valid bytes into the shared scratch array and reallocates only when the
     * length differs from the last frame's; repeated 4096-byte frames reuse one array. The next
     * call overwrites the returned array.
     */
    protected byte[] copyFrameData(AudioFrame audioFrame) {
        if (inputBytes == null || inputBytes.length != audioFrame.length) {
            inputBytes = new byte[audioFrame.length];
        }
        System.arraycopy(audioFrame.data, 0, inputBytes, 0, audioFrame.length);
        return inputBytes;
    }

    /**
     * Producer entry point: takes a frame from the pool or allocates one, copies audioFrameLength
     * bytes and the timestamp into it, counts it as in flight and posts it through onFrame.
     */
    public void handleAudioData(int audioSource, byte[] audioFrame, int audioFrameLength, int sampleRate, long pts) {
        // Read once into a local because releaseEncoder on the encoder thread may null the field.
        Queue<AudioFrame> pool = freeFrames;
        if (pool == null) {
            pool = new ConcurrentLinkedQueue<>();
            freeFrames = pool;
        }
        // With 50 frames already out of the pool, the new chunk is dropped and reported instead of
        // allocating more.
        if (pendingFrameCount.get() >= 50) {//队列最大50
            RecorderLog.e(TAG, "Pool reach limit,ignore this audio frame.");
            MonitorReporter.inst().reportInterval(pts / 1000, 1, 22300, null);
            return;
        }
        // Counted before posting; the encoder thread lowers the count again when it returns or
        // drops the frame.
        pendingFrameCount.incrementAndGet();
        AudioFrame frame = pool.poll();//从复用队列获取
        if (frame == null) {
            frame = new AudioFrame(audioFrameLength);
        }
        // A pooled frame is reused only if its capacity covers the whole source array; otherwise a
        // frame sized to the array replaces it, and the undersized one is not put back.
        if (audioFrame.length > frame.capacity) {
            RecorderLog.w(TAG, "Length not match, object from pool = "
                    + frame.capacity
                    + ", data length = " + audioFrame.length);
            frame = new AudioFrame(audioFrame.length);
        }
        System.arraycopy(audioFrame, 0, frame.data, 0, audioFrameLength);
        frame.length = audioFrameLength;
        frame.ptsUs = pts;
        onFrame(pts, frame);
    }


    /**
     * Holds one PCM chunk for reuse. capacity is fixed at creation, length is the count of valid
     * bytes, and ptsUs holds the timestamp exactly as the caller passed it.
     */
    static class AudioFrame {
        private final int capacity;
        private byte[] data;
        private int length;
        private long ptsUs;

        private AudioFrame(int capacity) {
            data = new byte[capacity];
            this.capacity = capacity;
        }
    }

    /**
     * onEncoderStart, onOutputFormatChanged and onDataAvailable are called while the encoder
     * thread handles messages; onEncoderStop comes from releaseEncoder, which runs on the stop
     * caller's thread when the encoder thread is dead.
     */
    public interface EncoderListener {
        void onOutputFormatChanged(@NonNull AudioEncoder encoder, @NonNull MediaFormat mediaFormat);

        void onEncoderStart(@NonNull AudioEncoder encoder, int errorCode);

        /**
         * outBuffer's position and limit frame exactly the encoded bytes; the buffer goes back to
         * the codec and bufferInfo is reset after the callback returns.
         */
        void onDataAvailable(@NonNull AudioEncoder encoder, ByteBuffer outBuffer, MediaCodec.BufferInfo bufferInfo);

        void onEncoderStop(@NonNull AudioEncoder encoder);
    }

    public AudioEncoder(AudioEncoderConfig config, EncoderListener listener) {
        this.listener = listener;
        this.config = config;
    }

    public final boolean isWorking() {
        return state != STATE_INVALID;
    }

    /**
     * Posts a frame to the encoder thread. It is synchronized with stop, so no frame is posted
     * after MSG_STOP; before start or while stopping, the frame is rejected and reported instead.
     */
    public final synchronized void onFrame(long pts, AudioFrame mediaFrame) {
        if (encoderThread == null || handler == null || state == STATE_INVALID) {
            RecorderLog.w(TAG, "Encoder is not start");
            MonitorReporter.inst().reportInterval(pts / 1000, 1, 2400, null);
            return;
        }
        if (state == STATE_STOPPING) {
            RecorderLog.w(TAG, "Encoder is stopping");
            MonitorReporter.inst().reportInterval(pts / 1000, 1, 2650, null);
            return;
        }
        Message.obtain(handler, MSG_FRAME, mediaFrame).sendToTarget();
        // unhandledMessageCount counts frame messages posted but not yet taken by
        // processFrameMessage, and is used only for logging.
        unhandledMessageCount.incrementAndGet();
        if (RecorderLog.enable()) {
            RecorderLog.d(TAG, "onFrame send message, unhandlecount = " + unhandledMessageCount + " send pts(ns): " + pts);
        }
    }

    public void setConfig(AudioEncoderConfig config) {
        RecorderLog.d(TAG, "setAudioConfig:" + config);
        this.config = config;
    }

    /*************** 处理消息 ****************/

    private static class EncoderHandler extends Handler {

        /*************** 引用 ****************/
        private WeakReference<AudioEncoder> encoderRef;

        /**
         * The encoder is held weakly, so queued messages do not keep it reachable; once it is
         * collected, messages are ignored.
         */
        private EncoderHandler(Looper looper, AudioEncoder encoder) {
            super(looper);
            encoderRef = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    if (encoderRef.get() != null) {
                        encoderRef.get().startCodec();
                    }
                    break;
                case MSG_FRAME:
                    if (RecorderLog.enable()) {
                        RecorderLog.d(TAG, "handleMsg MSG_FRAME");
                    }
                    if (encoderRef.get() != null) {
                        AudioFrame frame = (AudioFrame) msg.obj;
                        encoderRef.get().processFrameMessage(frame);
                    }
                    break;
                case MSG_STOP:
                    if (encoderRef.get() != null) {
                        encoderRef.get().stopEncoder();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the encoder thread for each MSG_FRAME and balances the increment made in onFrame
     * before encoding.
     */
    private void processFrameMessage(AudioFrame frame) {
        int unhandleMessageCount = unhandledMessageCount.decrementAndGet();
        if (RecorderLog.enable()) {
            RecorderLog.d(TAG, "handleFrame frame message count = " + unhandleMessageCount);
        }
        handleFrame(false, frame);
    }

    /**
     * Sends the backlog high-water mark as a monitoring metric; a JSON error only skips the
     * report.
     */
    private void reportMaxBufferUsed(int maxPendingSize) {
        try {
            JSONObject metric = new JSONObject();
            metric.put("used_buffer_size", maxPendingSize);
            MonitorHelper.monitorEvent("grecorder_max_audio_buffer_used_size", null, metric, null);
        } catch (JSONException e) {

        }
    }

    /******************************* 以上是 Handler 处理 *****************************/

    protected int startCodec() {
        // Runs on the encoder thread from MSG_INIT. Zero from startEncoder means the codec is
        // running; any other value goes unchanged to onEncoderStart and leaves the state at
        // STATE_START_WITH_ERROR.
        int errorCode = startEncoder();
        state = errorCode == 0 ? STATE_STARTING : STATE_START_WITH_ERROR;
        if (listener != null) {
            listener.onEncoderStart(this, errorCode);
        }
        return errorCode;
    }


    /******************************* 以上是 生命周期 *****************************/
    protected int startEncoder() {
        // Each failing step returns its own code (22000 if a codec already exists, 22010 for
        // creation, 22020 for configure, 22030 for start) so the listener can tell which stage
        // failed. An empty MIME type is only logged and setup carries on.
        RecorderLog.d(TAG, "startEncoder.");
        if (codec != null) {
            RecorderLog.e(TAG, "Encoder has been started!");
            return 22000;
        }
        MediaFormat format = createFormat();
        String mineType = format.getString(MediaFormat.KEY_MIME);
        if (TextUtils.isEmpty(mineType)) {
            RecorderLog.logTr(TAG, new IllegalStateException("Mine type must not empty!"));
        }
        totalTraceName = "BaseEncoder#encodeTotal-audio";
        consumeTraceName = "BaseEncoder#encodeConsume-audio";
        try {
            RecorderLog.d(TAG, "before createEncoderByType");
            codec = MediaCodec.createEncoderByType(mineType);
            RecorderLog.d(TAG, "after createEncoderByType");

        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.e(TAG, "Mediacodec createEncoderByType err.");
            return 22010;

        }
        try {
            // Configured as an encoder with no surface or crypto, since raw PCM is copied into
            // input buffers.
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            RecorderLog.d(TAG, "configure() called:" + codec.getCodecInfo().getName() + ", mediaFormat:" + codec.getOutputFormat());
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.e(TAG, "Mediacodec configure err.");
            return 22020;
        }

        try {
            codec.start();
            RecorderLog.d(TAG, "startEncoder() called: mEncoder.start end");
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.e(TAG, " encoder start err:" + e.getMessage());
            return 22030;
        }

        return 0;
    }

    /**
     * handleAudioData stores the caller's pts unchanged, and onFrame logs it as nanoseconds;
     * dividing by 1000 gives the microsecond timestamp passed to queueInputBuffer, so
     * 2,000,000,000 becomes 2,000,000.
     */
    protected long getFramePtsUs(AudioFrame audioDataFrame) {
        return audioDataFrame.ptsUs / 1000L;
    }

    /**
     * Keeps frames in order: the backlog is queued first, and a new frame goes straight to the
     * codec only if the backlog emptied; otherwise it is appended behind older frames. At end of
     * stream the end-of-stream buffer is tried whether or not the backlog emptied. Example: with 3
     * backlog frames and room for 2, the new frame is cached behind the one left and false is
     * returned.
     */
    protected boolean feedInput(boolean endOfStream, AudioFrame audioFrame) {
        boolean flushed = flushPending(endOfStream);
        boolean queued;
        if (flushed || endOfStream) {
            queued = offerOrCacheFrame(endOfStream, audioFrame);
        } else {
            cacheFrame(audioFrame);
            queued = false;
        }
        return flushed && queued;
    }


    /**
     * Timestamp of the previous queued frame, used only to log out-of-order input; resetState sets
     * it to 0.
     */
    long lastPtsUs = -1;

    /**
     * @param endOfStream  是否是结束，是 endOfStream 的话，设置 BUFFER_FLAG_END_OF_STREAM
     * @param audioDatFrame 喂入的数据
     */
    @SuppressLint("NewApi")
    protected boolean queueInput(boolean endOfStream, AudioFrame audioDatFrame) {
        // Queues one frame, or with endOfStream an empty buffer flagged as end of stream, and
        // returns true once an input buffer was obtained; a null frame without endOfStream is
        // refused.
        if (!endOfStream && audioDatFrame == null) {
            if (RecorderLog.enable()) {
                RecorderLog.w(TAG, "inputBufferByMediaCodec frame == null.");
            }
            return false;
        }
        long ptsUs = 0;
        byte[] data = null;
        if (audioDatFrame != null) {
            ptsUs = getFramePtsUs(audioDatFrame);
            if (RecorderLog.enable()) {
                RecorderLog.d(TAG, "dequeueInputBuffer pts(us): " + ptsUs);
            }
            // A timestamp that goes backwards is only logged; the frame is still queued with it.
            if (lastPtsUs > ptsUs) {
                RecorderLog.e(TAG, "dequeueInputBuffer get err pts(us), last:" + lastPtsUs + " > cur:" + ptsUs);
            }
            lastPtsUs = ptsUs;
            data = copyFrameData(audioDatFrame);
            if (data == null) {
                RecorderLog.e(TAG, "dequeueInputBuffer failed to extract data from frame object");
                return false;
            }
        }

        if (codec == null) {
            RecorderLog.w(TAG, "Encoder might be release!");
            MonitorReporter.inst().reportOnce(ptsUs, 1, 2600, null);
            return false;
        }
        int inputIndex;
        try {
            // The timeout is in microseconds, so the encoder thread waits at most 1 ms for a free
            // input buffer before returning false and letting the caller cache the frame.
            inputIndex = codec.dequeueInputBuffer(1000L);//等待时间
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.e(TAG, " BaseEncoder dequeueInputBuffer err:" + e.getMessage());
            MonitorReporter.inst().reportOnce(ptsUs, 1, 2610, null);
            return false;
        }
        if (inputIndex >= 0) {
            if (endOfStream) {
                try {
                    // The end-of-stream buffer carries no data; with no frame, as stopEncoder
                    // passes, its pts is 0. A failure here is logged and reported, and the method
                    // still returns true.
                    codec.queueInputBuffer(inputIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    if (RecorderLog.enable()) {
                        RecorderLog.w(TAG, "inputBuffer signEOF");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    RecorderLog.e(TAG, "dequeueInputBuffer queueInputBuffer err:" + e.getMessage());
                    MonitorReporter.inst().reportOnce(ptsUs, 1, 2640, null);
                }
            } else {
                ByteBuffer encoderInputBuffer;
                // data is the scratch array sized by copyFrameData, so its length is the frame's
                // valid byte count.
                int length = data.length;
                try {
                    encoderInputBuffer = codec.getInputBuffer(inputIndex);
                    // clear resets position and limit so put writes from the start; data larger
                    // than the buffer throws and is reported like the other failures.
                    encoderInputBuffer.clear();
                    encoderInputBuffer.put(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    RecorderLog.e(TAG, "dequeueInputBuffer getInputBuffer err:" + e.getMessage() + ", index:" + inputIndex);
                    MonitorReporter.inst().reportOnce(ptsUs, 1, 2630, null);
                    return false;
                }

                try {
                    codec.queueInputBuffer(inputIndex, 0, length, ptsUs, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    RecorderLog.e(TAG, " encoder queueInputBuffer err:" + e.getMessage());
                    MonitorReporter.inst().reportOnce(ptsUs, 1, 2620, null);
                    return false;
                }
                if (RecorderLog.enable()) {
                    RecorderLog.d(TAG, "encode: with index: " + inputIndex + ", length(byte):" + length + ", pts(us):" + ptsUs);
                }
            }
            // Any obtained input buffer ends a run of misses.
            inputUnavailableCount = 0;
        } else {
            if (RecorderLog.enable()) {
                RecorderLog.i(TAG, "input buffer not available");
            }
            // Reported exactly on the tenth consecutive miss, not on later misses of the same run.
            if (++inputUnavailableCount == 10) {
                reportInputUnavailable(inputUnavailableCount, "audio");
            }
            return false;
        }
        return true;
    }

    /**
     * InputBufferUnavailable 连续遇到 10 次时上报
     *
     * @param count 连续不可用的次数
     * @param type  上报的类型
     */
    private void reportInputUnavailable(int count, String type) {
        String msg = type + " onInputBufferCountErrEvent "
                + "errCount" + count;
        RecorderLog.i(TAG, msg);
        try {
            JSONObject category = new JSONObject();
            category.put("type", type);
            category.put("errCount", count);
            MonitorHelper.monitorEvent("grecorder_err_input_no_available_many_time",
                    category, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One encoding step on the encoder thread: feed input, then drain whatever output is ready.
     * With no codec, because setup failed or it was released, the call is only reported.
     */
    protected void handleFrame(boolean endOfStream, AudioFrame frame) {
        if (codec == null) {
            RecorderLog.w(TAG, "onHandleFrame meet mEncoder == null!");
            MonitorReporter.inst().reportOnce(0L, 1, 2600, null);
            return;
        }

        if (RecorderLog.enable()) {
            TimeCost.begin(totalTraceName);
        }
        feedInput(endOfStream, frame);
        drainOutput();//编码期间不停的获取已编码的缓存中数据

        if (RecorderLog.enable()) {
            TimeCost.endOfOnce(totalTraceName);
        }
    }

    /**
     * Pulls encoded buffers until the codec has none ready within 1 ms, forwarding format changes
     * and non-empty data to the listener and returning each buffer to the codec.
     */
    protected void drainOutput() {
        ByteBuffer outputBuffers[] = null;
        // Up to API 21, output buffers come from the getOutputBuffers array indexed below; later
        // versions fetch each one with getOutputBuffer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP/*21*/) {
            try {
                outputBuffers = codec.getOutputBuffers();
            } catch (Exception e) {
                e.printStackTrace();
                RecorderLog.e(TAG, "drainEncoderData Encoder.signalEndOfInputStream err" + e.getMessage());
            }
        }

        while (true) {
            int outputBufferIndex;
            if (RecorderLog.enable()) {
                TimeCost.begin("audio dequeueOutputBuffer");
            }
            MediaCodec.BufferInfo bufferInfo = this.bufferInfo;
            // Cleared each iteration because the same BufferInfo is reused across dequeues.
            bufferInfo.set(0, 0, 0, 0);
            try {
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000L);
            } catch (Exception e) {
                e.printStackTrace();
                RecorderLog.e(TAG, "Encoder.dequeueOutputBuffer err:" + e.getMessage());
                outputBufferIndex = 0;

                MonitorReporter.inst().reportInterval(bufferInfo.presentationTimeUs, 1, 2710, e.getMessage());
            }
            if (RecorderLog.enable()) {
                TimeCost.end("audio dequeueOutputBuffer");
            }
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (RecorderLog.enable()) {
                    RecorderLog.d(TAG, "drainEncoderData no output available");
                }
                break;// 没有数据再取；
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat mediaFormat = null;
                try {
                    mediaFormat = codec.getOutputFormat();
                    if (RecorderLog.enable()) {
                        RecorderLog.d(TAG, "drainEncoderData Output Format changed with mediaFormat:" + codec.getOutputFormat());
                    }
                    if (listener != null) {
                        listener.onOutputFormatChanged(this, mediaFormat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    RecorderLog.e(TAG, "drainEncoderData Encoder.getOutputFormat err" + e.getMessage());

                }
            } else if (outputBufferIndex < 0) {
                RecorderLog.i(TAG, "drainEncoderData unexpected result from encoder.dequeueOutputBuffer: " +
                        outputBufferIndex);
                // let's ignore it
            } else {

                if (RecorderLog.enable()) {
                    RecorderLog.d(TAG, "drainEncoderData dequeueOutputBuffer: dequeue counts: "
                            + dequeueCount + ", pts(us):" + bufferInfo.presentationTimeUs);
                }

                ByteBuffer encodedData = null;
                try {
                    encodedData = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP/*21*/
                            ? outputBuffers[outputBufferIndex] : codec.getOutputBuffer(outputBufferIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    RecorderLog.e(TAG, "drainEncoderData Encoder.getOutputBuffer err:" + e.getMessage());

                    MonitorReporter.inst().reportInterval(bufferInfo.presentationTimeUs, 1, 2720, null);


                }
                // Without a buffer there is nothing to hand on, so the loop stops until the next
                // drain.
                if (encodedData == null) {
                    RecorderLog.logTr(TAG,
                            new RuntimeException("encoderOutputBuffer " + outputBufferIndex +
                                    " was null"));
                    break;
                }
                // Codec-config buffers get size 0 so they bypass the listener but are still
                // released below.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    RecorderLog.d(TAG, "drainEncoderData ignoring BUFFER_FLAG_CODEC_CONFIG");
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    if (RecorderLog.enable()) {
                        TimeCost.begin(consumeTraceName);
                    }
                    // Narrows the buffer to offset through offset plus size; offset 0 and size 371
                    // give position 0 and limit 371, so the listener reads exactly the encoded
                    // frame.
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);
                    if (listener != null) {
                        listener.onDataAvailable(this, encodedData, bufferInfo);
                    } else {
                        RecorderLog.e(TAG, "comsumer listener null!");
                        MonitorReporter.inst().reportInterval(bufferInfo.presentationTimeUs, 1, 2730, null);
                    }
                    if (RecorderLog.enable()) {
                        TimeCost.endOfOnce(consumeTraceName);
                    }
                    if (RecorderLog.enable()) {
                        RecorderLog.d(TAG, "drainEncoderData consumer end with BufferInfo: offset="
                                + bufferInfo.offset + ", size=" + bufferInfo.size + ",pts(us)=" + bufferInfo.presentationTimeUs);
                    }
                }
                try {
                    // false returns the buffer without rendering, as no surface is attached.
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    RecorderLog.e(TAG, "Encoder.releaseOutputBuffer err:" + e.getMessage());

                    MonitorReporter.inst().reportInterval(bufferInfo.presentationTimeUs, 1, 2740, e.getMessage());
                }
                // No output follows the end-of-stream buffer, so draining stops.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {// reached end of stream unexpectedly
                    RecorderLog.e(TAG, "drainEncoderData reached end of stream unexpectedly");
                    break;
                }
            }
        }
        // Incremented once per call, after the loop.
        dequeueCount.incrementAndGet();
    }

    /**
     * Queues backlog frames oldest first until one is refused. A frame is removed only after the
     * codec took it, so a refused head stays in place and is tried first next time. Returns true
     * when the backlog is empty, including when it was empty to begin with.
     */
    private boolean flushPending(boolean endOfStream) {
        boolean isEmpty = false;
        while (pendingFrames.size() > 0) {
            AudioFrame current = pendingFrames.peek();
            boolean success = queueInput(false, current);
            if (success) {
                pendingFrames.poll();
                if (freeFrames != null) {
                    freeFrames.offer(current);
                }
                // One fewer frame in flight once it is back in the pool.
                pendingFrameCount.decrementAndGet();
            } else {
                break;
            }
        }
        if (pendingFrames.size() == 0) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Builds the AAC format from config. The maximum input size is sampleRate times channelCount
     * times 2 bytes, one second of two-byte samples: 44100 Hz stereo gives 176,400 bytes.
     */
    protected MediaFormat createFormat() {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(
                "audio/mp4a-latm", config.sampleRate, config.channelCount);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, config.profile);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, config.sampleRate * config.channelCount * 2);
        if (RecorderLog.enable()) {
            RecorderLog.d(TAG, "format = " + mediaFormat);

        }
        return mediaFormat;
    }


}
