/*
 * Drives a hardware video encoder and an optional audio encoder, and forwards their encoded output
 * to every registered MediaConsumer. start() clears session state and starts the encoders. While
 * running, pushVideoData and pushAudioData feed them. The encoders' callbacks deliver output
 * formats, and once the needed formats are known the consumers are started and any cached video is
 * replayed. Video output that arrives earlier is copied into a queue, while early audio output is
 * only logged. end() stops the encoders, and when neither is working any more, encoderStop ends
 * the consumers; consumer results are then relayed to the RecorderListener. The instance lock
 * serialises consumer start-up, frame caching and the final stop.
 */
package com.bytedance.grecorder.codec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bytedance.grecorder.base.api.EncodeConfigListener;
import com.bytedance.grecorder.base.api.EncodeStateHolder;
import com.bytedance.grecorder.base.api.MediaConsumer;
import com.bytedance.grecorder.base.api.Recorder;
import com.bytedance.grecorder.base.codec.AudioEncoderConfig;
import com.bytedance.grecorder.base.codec.VideoEncoderConfig;
import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.monitor.MonitorHelper;
import com.bytedance.grecorder.base.monitor.MonitorReporter;
import com.bytedance.grecorder.base.settings.SettingsManager;
import com.bytedance.grecorder.base.utils.AudioTools;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class UnityMediaCodecEncoder implements Recorder, EncodeStateHolder {
    private static final String TAG = "UnityMediaCodecEncoder";

    /**
     * True from the moment consumers are started until the next reset(); the audio callback reads
     * it without the lock, so it is volatile.
     */
    private volatile boolean consumerStarted;
    /**
     * Makes the consumer shutdown in encoderStop happen once per session, even though both encoder
     * stop callbacks call it.
     */
    private volatile boolean encoderStopped;
    private volatile HwVideoEncoder videoEncoder;
    private volatile AudioEncoder audioEncoder;
    /**
     * Holds private copies of video output produced before the consumers start, so the data
     * outlives the buffer the encoder passed to the callback.
     */
    private volatile Queue<Pair<ByteBuffer, MediaCodec.BufferInfo>> pendingBuffers = new ConcurrentLinkedQueue<>();  //缓存时序不对的数据
    /**
     * Set when a frame is cached; applyPendingBuffers forwards queued entries only while it is
     * true.
     */
    private volatile boolean pendingVideo;
    protected List<MediaConsumer> consumers = new CopyOnWriteArrayList<>();
    /**
     * Set true by start() and cleared by end(), encoderStop() and reset(); the push methods drop
     * input while it is false.
     */
    private volatile boolean running;

    protected String trackId;

    protected String mediaType = "android_media";

    /**
     * Null until the matching encoder reports its output format; reset() clears both so each
     * session waits for fresh formats.
     */
    private volatile MediaFormat videoFormat;
    private volatile MediaFormat audioFormat;
    private RecorderListener callback;
    /**
     * Combined with the audio settings switch in getAudioEncoder to decide whether audio takes
     * part at all.
     */
    private boolean audioSupported = true;
    private EncodeConfigListener encodeStateListener;

    public UnityMediaCodecEncoder(VideoEncoderConfig videoConfig, AudioEncoderConfig audioConfig) {
        videoEncoder = new HwVideoEncoder(videoConfig, new HwVideoEncoder.EncoderListener() {
            @Override
            public void onEncoderStart(HwVideoEncoder encoder, int status) {
            }

            @Override
            public void onEncoderStop(HwVideoEncoder encoder) {
                // Either encoder's stop callback lands here; encoderStop itself waits until both
                // encoders are idle.
                encoderStop();
            }

            @Override
            public void onOutputFormatChanged(HwVideoEncoder encoder, MediaFormat format) {
                // Stored before taking the lock so the readiness check inside the lock sees the
                // new format.
                videoFormat = format;
                synchronized (UnityMediaCodecEncoder.this) {
                    startConsumerIfReady();
                }
            }

            @Override
            public void onDataAvailable(HwVideoEncoder encoder, ByteBuffer buf, MediaCodec.BufferInfo info) {
                if (RecorderLog.enable()) {
                    RecorderLog.d(TAG, "onDataAvailable(video)");
                }
                // Checking and caching under the same lock as startConsumerIfReady means a frame
                // cannot be queued after the replay has drained the queue.
                synchronized (UnityMediaCodecEncoder.this) {
                    if (!consumerStarted) {
                        if (RecorderLog.enable()) {
                            RecorderLog.i(TAG, "Consumer not start, save it first, type is video");
                        }
                        cacheEncodedFrame(buf, info);
                        return;
                    }
                }
                // Once consumers have started, frames go straight out without holding the lock.
                sendVideoFrame(buf, info);
            }

            @Override
            @WorkerThread
            public void onEncoderConfig(HwVideoEncoder encoder) {
                if (encodeStateListener != null) {
                    encodeStateListener.onVideoEncodeConfig();
                }
            }
        });
        // A null audioConfig leaves audioEncoder null, so getAudioEncoder returns null and
        // consumer start-up waits for the video format alone.
        if (audioConfig != null) {
            RecorderLog.i(TAG, "audioConfig: " + audioConfig.toString());
            audioEncoder = new AudioEncoder(audioConfig, new AudioEncoder.EncoderListener() {
                @Override
                public void onEncoderStart(AudioEncoder encoder, int status) {

                }

                @Override
                public void onEncoderStop(AudioEncoder encoder) {
                    encoderStop();
                }

                @Override
                public void onOutputFormatChanged(AudioEncoder encoder, MediaFormat format) {
                    if (RecorderLog.enable()) {
                        RecorderLog.d(TAG, "onOutputFormatChanged(audio)");
                    }
                    audioFormat = format;
                    synchronized (UnityMediaCodecEncoder.this) {
                        startConsumerIfReady();
                    }
                }

                @Override
                public void onDataAvailable(AudioEncoder encoder, ByteBuffer buf, MediaCodec.BufferInfo info) {
                    if (RecorderLog.enable()) {
                        RecorderLog.d(TAG, "onDataAvailable(audio)");
                    }
                    // Unlike video, audio output that arrives before the consumers start is
                    // neither cached nor forwarded.
                    if (!consumerStarted) {
                        if (RecorderLog.enable()) {
                            RecorderLog.d(TAG, "Consumer not start, type is audio");
                        }
                    } else {
                        sendAudioFrame(buf, info);
                    }
                }
            });
        } else {
            RecorderLog.i(TAG, "audioConfig is null");
        }
    }

    private void startConsumerIfReady() {
        // 视频格式和（录音时的）音频格式都就绪后才启动消费者
        if (!consumerStarted && videoFormat != null && (getAudioEncoder() == null || audioFormat != null)) {
            RecorderLog.i(TAG, "#startConsumerIfReady OK!");
            // audioFormat is passed as null when audio is not active.
            startConsumers(videoFormat, audioFormat);
            applyPendingBuffers();
            // Set only after the replay; frames arriving during the replay wait on the instance
            // lock rather than going straight to the consumers.
            consumerStarted = true;
        } else {
            if (videoFormat == null) {
                RecorderLog.w(TAG, "#startConsumerIfReady mVideoFormat is null.");
            } else if (getAudioEncoder() != null && audioFormat == null) {
                RecorderLog.w(TAG, "#startConsumerIfReady record audio,but mAudioFormat is null.");
            }
        }
    }


    private void resetConsumers() {
        for (MediaConsumer consumer : consumers) {
            consumer.reset();
        }
    }

    public Recorder addConsumer(MediaConsumer consumer) {
        RecorderLog.i(TAG, "addConsumer");
        if (consumer != null) {
            consumer.setListener(new MediaConsumer.ConsumerListener() {
                @Override
                public void onError(int code, String msg) {
                    // Code 5 is rewritten from the recorder's own state: 6 when no video format
                    // ever arrived, 7 when audio is active but has no format, otherwise the code
                    // stays 5 and only the message changes.
                    if (code == 5) {
                        boolean stopErrorConditionVideo = videoFormat == null;
                        boolean stopErrorConditionAudio = getAudioEncoder() != null && audioFormat == null;
                        if (stopErrorConditionVideo) {
                            msg = "stop err: no video data write. maybe too early to stop";
                            code = 6;
                        } else if (stopErrorConditionAudio) {
                            msg = "stop err: no audio data write. maybe too early to stop";
                            code = 7;
                        } else {
                            msg = "stop err: other reason";
                        }
                    }
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }

                @Override
                public void onSuccess(String path) {
                    // Called for each consumer that succeeds; the listener hears of it only once
                    // every consumer reports isEnd().
                    notifySuccessIfAllEnded(path);
                }
            });
            consumers.add(consumer);
        }
        return this;
    }

    @Override
    public Surface createInputSurface() {
        return videoEncoder.createInputSurface();
    }

    /**
     * Acts only when it has not already run and neither active encoder is working; it then clears
     * running, ends each consumer and drops any still-cached frames.
     */
    @WorkerThread
    public void encoderStop() {
        synchronized (this) {
            if (!encoderStopped && !videoEncoder.isWorking()
                    && (getAudioEncoder() == null || !getAudioEncoder().isWorking())) {
                running = false;
                encoderStopped = true;
                endConsumers();
                pendingBuffers.clear();
            }
        }
    }

    @Override
    public void end(RecorderListener callback) {
        // The callback is stored before the running check, so consumer errors and success after a
        // repeated end() still reach the newest listener.
        this.callback = callback;
        int fps = 0;
        try {
            if (RecorderLog.enable()) {
                RecorderLog.d(TAG, "end()");
            }
            if(!running){
                return;
            }
            // Cleared before the encoders stop so that concurrent push calls start dropping input.
            running = false;

            // The fps returned here goes into the stop report; if stop() throws, fps stays 0 and
            // the report carries status 1.
            fps = videoEncoder.stop();
            if (getAudioEncoder() != null) {
                getAudioEncoder().stop();
            }
            reportEncodeStop(0, null, fps);
        } catch (Exception e) {
            e.printStackTrace();
            reportEncodeStop(1, null, fps);
            RecorderLog.logTr(TAG, e);
        }
    }

    @NonNull
    @Override
    public VideoEncoderConfig getVideoConfig() {
        return videoEncoder.getConfig();
    }

    @Override
    public boolean isEnd() {
        return !running;
    }

    @Override
    public void pushAudioData(int track, float[] data, int length, long timestamp) {
        // Float samples are converted to 16-bit PCM bytes; for example, 1024 floats become 2048
        // bytes, passed with a bitWidth of 16.
        if (data != null) {
            pushAudioData(track, AudioTools.getInstance().getBytePCM16(data, length), length * 2, 16, timestamp);
        }
    }

    @Override
    public void pushAudioData(int track, byte[] data, int size, int bitWidth, long timestamp) {
        if (RecorderLog.enable()) {
            RecorderLog.d(TAG, "pushAudioData()");
        }
        //如果没开录制，直接返回
        if (getAudioEncoder() == null) {
            RecorderLog.e(TAG, "pushAudioData: Audio encoder is null!");
            return;
        }
        // Input arriving outside a session is dropped and reported to MonitorReporter with the
        // timestamp divided by 1000.
        if (!running) {
            MonitorReporter.inst().reportInterval(timestamp / 1000, 1, 22200, null);
            return;
        }
        increasePeriodLog();
        // Counts toward the periodic log only when that setting is on; the sample is then handed
        // to the audio encoder unchanged.
        getAudioEncoder().handleAudioData(track, data, size, bitWidth, timestamp);
    }

    @Override
    public void pushVideoData(byte[] data, int length, int width, long timestamp) {
        if (RecorderLog.enable()) {
            RecorderLog.d(TAG, "pushFrameData()");
        }
        if (!running) {
            MonitorReporter.inst().reportInterval(timestamp / 1000, 0, 12200, null);
            return;
        }
        // Only the timestamp reaches the encoder; data, length and width are not used here.
        videoEncoder.handleVideoData(timestamp);
    }

    @Override
    public void setIsSupportAudio(boolean audioSupported) {
        this.audioSupported = audioSupported;
    }

    @Override
    public void setOnEncodeStateListener(EncodeConfigListener encodeStateListener) {
        this.encodeStateListener = encodeStateListener;
    }

    @Override
    public void start() {
        // Consumers are reset first, then session state, and running is set before the encoders
        // start so their callbacks and early pushes are accepted.
        resetConsumers();
        try {
            RecorderLog.d(TAG, "start()");
            reset();
            running = true;
            videoEncoder.start();
            AudioEncoder audioEncoder = getAudioEncoder();
            if (audioEncoder != null) {
                audioEncoder.start();
            }
            // Status 0 is reported on success; any exception from either encoder's start is
            // reported with status 1 and its message.
            reportEncodeStart(0, null);
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.logTr(TAG, e);
            reportEncodeStart(1, e.getMessage());
        }
    }

    @Override
    public void updateAudioConfig(AudioEncoderConfig audioConfig) {
        // Uses the field directly, so the config is updated even while audio is switched off in
        // settings.
        if (audioEncoder != null) {
            audioEncoder.setConfig(audioConfig);
        }
    }

    @Override
    public void updateTrackId(String trackId) {
        this.trackId = trackId;
    }

    @Override
    public void updateVideoConfig(VideoEncoderConfig videoConfig) {
        videoEncoder.setVideoConfig(videoConfig);
    }

    private AudioEncoder getAudioEncoder() {
        // Settings are read on every call, so toggling audio in settings changes which encoder
        // counts as active at each later check.
        return SettingsManager.inst().getSettings().isOpenAudio() && audioSupported ? audioEncoder : null;
    }

    private void increasePeriodLog() {
        if (!SettingsManager.inst().getSettings().isOpenPeriodLog()) {
            return;
        }
        RecorderLog.increateLogCount();
    }

    /**
     * Returns every per-session flag, format and cached frame to its initial state; called from
     * start() before the encoders run.
     */
    private void reset() {
        consumerStarted = false;
        encoderStopped = false;
        videoFormat = null;
        audioFormat = null;
        running = false;
        if (pendingBuffers != null) {
            pendingBuffers.clear();
        }
        pendingVideo = false;
    }

    @SuppressLint("NewApi")
    private void applyPendingBuffers() {
        // The whole queue is drained in FIFO order, so cached frames reach the consumers in the
        // order the encoder produced them.
        if (pendingBuffers.size() > 0) {
            RecorderLog.i(TAG, "Apply encoded " + (pendingVideo ? "video" : "audio") + " data, size is " + pendingBuffers.size());
            Pair<ByteBuffer, MediaCodec.BufferInfo> pair = pendingBuffers.poll();
            while (pair != null) {
                // Only cacheEncodedFrame adds entries, and it always sets pendingVideo, so every
                // queued entry is video.
                if (pendingVideo) {
                    sendVideoFrame(pair.first, pair.second);
                }
                pair = pendingBuffers.poll();
            }
        }
    }
    protected void sendAudioFrame(ByteBuffer data, MediaCodec.BufferInfo info) {
        // With no consumers, the frame is dropped and a one-off report carries its presentation
        // time.
        if (consumers.isEmpty()) {
            RecorderLog.e(TAG, "audio comsumer list empty.");
            MonitorReporter.inst().reportOnce(info.presentationTimeUs, 1, 23100, null);
            return;
        }
        Iterator<MediaConsumer> iterator = consumers.iterator();
        while (iterator.hasNext()) {
            // Each consumer receives the same buffer and info objects.
            iterator.next().onAudioFrame(data, info);
        }
    }

    @SuppressLint("NewApi")
    private void cacheEncodedFrame(ByteBuffer buf, MediaCodec.BufferInfo info) {
        // Copies the bytes from position to limit, which advances buf's position to its limit.
        byte[] newBuf = new byte[buf.remaining()];
        buf.get(newBuf);
        MediaCodec.BufferInfo newInfo = new MediaCodec.BufferInfo();
        // The info is copied field by field as well, so the cached frame does not depend on the
        // encoder's info object.
        newInfo.set(info.offset, info.size, info.presentationTimeUs, info.flags);
        pendingBuffers.add(new Pair<ByteBuffer, MediaCodec.BufferInfo>(ByteBuffer.wrap(newBuf), newInfo));
        pendingVideo = true;
    }

    private void notifySuccessIfAllEnded(String path) {
        // Returns without notifying while any consumer has not ended; with an empty list, the
        // callback fires at once.
        for (int index = 0; index < consumers.size(); index++) {
            if (!consumers.get(index).isEnd()) {
                return;
            }
        }
        // Read once into a local, so the null check and the call use the same listener even if
        // end() replaces it meanwhile.
        RecorderListener callback = this.callback;
        if (callback != null) {
            callback.onSuccess(path);
        }
    }

    protected void endConsumers() {
        // Called from encoderStop under the instance lock, once per session.
        Iterator<MediaConsumer> iterator = consumers.iterator();
        while (iterator.hasNext()) {
            iterator.next().end();
        }
    }

    protected void startConsumers(MediaFormat videoFormat, MediaFormat audioFormat) {
        Iterator<MediaConsumer> iterator = consumers.iterator();
        while (iterator.hasNext()) {
            MediaConsumer next = iterator.next();
            // The current track id is pushed to each consumer before it starts, so updateTrackId
            // only affects consumers started afterwards.
            next.updateTrackId(trackId);
            next.start(videoFormat, audioFormat);
        }
    }

    protected void sendVideoFrame(ByteBuffer data, MediaCodec.BufferInfo info) {
        // Same empty-list handling as audio, reported with the video media value.
        if (consumers.isEmpty()) {
            RecorderLog.e(TAG, "video comsumer list empty.");
            MonitorReporter.inst().reportOnce(info.presentationTimeUs, 0, 13100, null);
            return;
        }
        Iterator<MediaConsumer> iterator = consumers.iterator();
        while (iterator.hasNext()) {
            iterator.next().onVideoFrame(data, info);
        }
    }

    protected void reportEncodeStart(int status, String msg) {
        try {
            JSONObject eventAttributesJSON = new JSONObject();
            eventAttributesJSON.put("track_id", trackId);
            // The message is only added when non-empty; callers pass status 0 for success and 1
            // for failure.
            if (!TextUtils.isEmpty(msg)) {
                eventAttributesJSON.put("message", msg);
            }

            //common params
            JSONObject eventCategoryJSON = new JSONObject();
            eventCategoryJSON.put("type", mediaType);
            eventCategoryJSON.put("status", status);

            // Failures while building or sending the event are printed and swallowed, so reporting
            // never disturbs start().
            MonitorHelper.monitorEvent("grecorder_encode_start", eventCategoryJSON, null, eventAttributesJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void reportEncodeStop(int status, String msg, int fps) {
        try {

            JSONObject eventMetricsJSON = new JSONObject();
            JSONObject eventAttributesJSON = new JSONObject();

            eventAttributesJSON.put("track_id", trackId);
            if (!TextUtils.isEmpty(msg)) {
                eventAttributesJSON.put("message", msg);
            }

            // fps is recorded as a metric, apart from the category and attribute fields shared
            // with the start event.
            eventMetricsJSON.put("fps", fps);

            //common params
            JSONObject eventCategoryJSON = new JSONObject();
            eventCategoryJSON.put("type", mediaType);
            eventCategoryJSON.put("status", status);

            // As with the start event, any exception here is printed and does not reach end().
            MonitorHelper.monitorEvent("grecorder_encode_stop", eventCategoryJSON, eventMetricsJSON, eventAttributesJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
