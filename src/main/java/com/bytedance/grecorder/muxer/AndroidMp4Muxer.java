/*
 * Writes encoded video and optional audio samples into an MP4 file through the platform MediaMuxer
 * and reports each stage to monitoring. start creates the output file via StorageManager, adds the
 * tracks, starts the muxer and sets started; onVideoFrame and onAudioFrame write samples only
 * while started is true, summing write cost and keeping the last timestamps. end stops and
 * releases the muxer, turns stop failures into error codes for the listener, and on success runs
 * finishRecording, which reports averages, fps and last timestamps and notifies listeners. reset
 * clears per-recording state before the next start.
 */
package com.bytedance.grecorder.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.grecorder.base.api.BaseConsumer;
import com.bytedance.grecorder.base.api.MediaConsumer;
import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.monitor.MonitorHelper;
import com.bytedance.grecorder.base.monitor.MonitorReporter;
import com.bytedance.grecorder.base.storage.StorageManager;
import com.bytedance.grecorder.base.utils.DeviceInfo;
import com.bytedance.grecorder.base.utils.VideoTools;

import java.io.File;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidMp4Muxer  extends BaseConsumer {

    /**
     * Created by each start and set to null by end and reset.
     */
    private MediaMuxer muxer;
    private OnCompleteListener completeListener;
    private MediaConsumer.ConsumerListener stopListener;
    /**
     * Track indices returned by addTrack; -1 means the track was not added, which end uses to
     * explain stop failures and reportLastPts uses to label the track type.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;

    /**
     * Volatile so a change made by start, end or reset is visible to the frame callbacks on
     * whatever thread they run; only a successful start sets it true.
     */
    private volatile boolean started = false;

    private File outputFile;
    private volatile String outputFileName;

    /**
     * Microseconds spent inside writeSampleData, summed over the frames written;
     * reportConsumeDuration divides them by the frame counts.
     */
    private long videoCostUs;
    private long videoFrameCount;

    private long audioCostUs;
    private long audioFrameCount;
    /**
     * Presentation time in milliseconds of the last sample written on each track, reported by
     * reportLastPts.
     */
    private long lastVideoPtsMs;
    private long lastAudioPtsMs;

    /**
     * Wall-clock time of start, used for the record_duration metric in reportStop.
     */
    private long startTimeMillis;


    public AndroidMp4Muxer() {
        super("android_mp4_muxer");
    }

    private void createMuxer() {

        try {
            // A failure is only logged and the field keeps its previous value, which is null after
            // end or reset, so start then fails at addTrack and reports status 1.
            muxer = new MediaMuxer(outputFile.toString(),
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.e("AndroidMP4Muxer" , "new MediaMuxer err : " + e.getMessage());
        }
    }

    private void resetCounters() {
        videoCostUs = 0;
        videoFrameCount = 0;
        audioCostUs = 0;
        audioFrameCount = 0;
    }

    private void reportConsumeDuration() {
        long averageVideo = 0;
        if (videoFrameCount > 0) {
            // Integer division truncates: 10 frames costing 2505 us in total average 250 us; with
            // no frames the average stays 0 instead of dividing by zero.
            averageVideo = videoCostUs / videoFrameCount;
        }
        long averageAudio = 0;
        if (audioFrameCount > 0) {
            averageAudio = audioCostUs / audioFrameCount;
        }
        RecorderLog.i("AndroidMP4Muxer" , "Mux video average cost " + averageVideo + " us, audio average cost " + averageAudio + " us");
        try {
            JSONObject category = new JSONObject();
            category.put("type", name);
            JSONObject metrics = new JSONObject();
            metrics.put("video_duration", averageVideo);
            metrics.put("audio_duration", averageAudio);
            MonitorHelper.monitorEvent("grecorder_duration_consume", category, metrics, null);
        } catch (JSONException e) {
        }
    }

    /**
     * 停止并释放muxer；MediaMuxer.stop() 可能抛出 IllegalStateException，
     * 此时根据轨道情况上报错误原因。
     */
    @Override
    public void end() {
        try {
            boolean hasRecordCache = false;
            if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer", "end() called");
            // A null muxer means none was created since the last end or reset; it is reported as
            // status 5.
            if (muxer != null) {
                try {
                    muxer.stop();
                    muxer.release();
                    // Set only when stop and release both returned, so finishRecording and the
                    // success callbacks run only for a cleanly closed file.
                    hasRecordCache = true;
                }catch (IllegalStateException e) {
                    String msg;
                    int status;
                    // Stop failures are classified by which track was not added: no video gives
                    // status 6, no audio (including recordings started without audio) gives 7,
                    // otherwise 5; the same status goes to monitoring and to the listener's
                    // onError.
                    final boolean noVideo = videoTrackIndex == -1;
                    final boolean noAudio = audioTrackIndex == -1;
                    if (noVideo) {
                        status = 6;
                        msg = "stop err: no video data write. " +
                                "maybe too early to stop, vtIndex:" + videoTrackIndex + ", atIndex:" + audioTrackIndex;
                    } else if (noAudio) {
                        status = 7;
                        msg = "stop err: no audio data write. " +
                                "maybe too early to stop, vtIndex:" + videoTrackIndex + ", atIndex:" + audioTrackIndex;
                    } else {
                        status = 5;
                        msg = "stop err: other reason, vtIndex:" + videoTrackIndex + ", atIndex:" + audioTrackIndex;
                    }
                    reportStop(status, "custom msg:" + msg + " exception msg:" + e.getMessage());
                    notifyError(status, msg);
                } finally {
                    try {
                        // Release runs again here whatever happened above, with any exception
                        // ignored; clearing muxer and started makes isEnd true and makes later
                        // frame callbacks drop their samples.
                        muxer.release();
                    } catch (Exception ignored) {
                    }
                    muxer = null;
                    started = false;
                }
            } else {
                reportStop(5, "null muxer.");
                notifyError(5, "null muxer.");
                RecorderLog.e("AndroidMP4Muxer", "null muxer.");
            }
            // The file must also exist on disk before success is reported.
            if (hasRecordCache && outputFile != null && outputFile.exists()) {
                finishRecording();
            }
        } catch (Exception e) {
            // Any other exception reports stop status 1 while the listener receives error code 4.
            reportStop(1, e.getMessage());
            notifyError(4 , e.getMessage());
            RecorderLog.logTr("AndroidMP4Muxer" , e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEnd() {
        // True before the first start, after a start that failed, and after end or reset.
        return !started;
    }

    @Override
    public void onAudioFrame(ByteBuffer frame, MediaCodec.BufferInfo bufferInfo) {
        if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer", "onAudioFrame() called with: mStarted = [" + started + "], frame = [" + frame + "], bufferInfo = [" + bufferInfo + "] pts=" + bufferInfo.presentationTimeUs);
        // Samples arriving while not started are reported to MonitorReporter instead of being
        // written.
        if (!started) {
            MonitorReporter.inst().reportOnce(bufferInfo.presentationTimeUs, 1, 23200, null);
            return;
        }
        try {
            long startAt = System.nanoTime();
            muxer.writeSampleData(audioTrackIndex, frame, bufferInfo);
            // Elapsed nanoseconds divided by 1000 give microseconds: a 2,500,000 ns write adds
            // 2500 to audioCostUs.
            long cost = (System.nanoTime() - startAt) / 1000;
            audioCostUs += cost;
            if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer", "onAudioFrame() called cost: " + (System.nanoTime() - startAt) / 1000 + " us");
            audioFrameCount++;
            // The microsecond timestamp is truncated to milliseconds: 1,234,567 us becomes 1234
            // ms.
            lastAudioPtsMs = bufferInfo.presentationTimeUs / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.w(e.getMessage());
            // A failed write is logged and reported but neither counts as a frame nor updates the
            // last timestamp, and recording goes on.
            MonitorReporter.inst().reportInterval(bufferInfo.presentationTimeUs, 0, 23300, e.getMessage());
        }
    }

    @Override
    public void onVideoFrame(ByteBuffer frame, MediaCodec.BufferInfo bufferInfo) {
        if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer", "onVideoFrame() called with:  mStarted = [" + started + "], frame = [" + frame + "], bufferInfo = [" + bufferInfo + "]");
        // Dropped video samples go through reportInterval, where the audio path uses reportOnce.
        if (!started) {
            MonitorReporter.inst().reportInterval(bufferInfo.presentationTimeUs, 0, 13200, null);
            return;
        }
        try {
            long startAt = System.nanoTime();
            // Cost timing and the last-timestamp update mirror onAudioFrame, using the video
            // counters.
            muxer.writeSampleData(videoTrackIndex, frame, bufferInfo);
            long cost = (System.nanoTime() - startAt) / 1000;
            videoCostUs += cost;
            if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer", "onVideoFrame() called cost: " + (System.nanoTime() - startAt) / 1000 + " us");
            videoFrameCount++;
            lastVideoPtsMs = bufferInfo.presentationTimeUs / 1000;

        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.w(e.getMessage());
            MonitorReporter.inst().reportInterval(bufferInfo.presentationTimeUs, 0, 13300, e.getMessage());
        }
    }

    @Override
    public void reset() {
        // The listeners, outputFileName and the save directory set through StorageManager all
        // survive a reset.
        muxer = null;
        // Only the reference is dropped, without stop or release, so end should run first while a
        // recording is active; track indices are left as they are because start assigns them
        // again.
        startTimeMillis = 0;
        outputFile = null;
        videoCostUs = 0;
        videoFrameCount = 0;
        audioCostUs = 0;
        audioFrameCount = 0;
        lastAudioPtsMs = 0;
        lastVideoPtsMs = 0;
        started = false;
    }

    @Override
    public void setListener(MediaConsumer.ConsumerListener listener) {
        stopListener = listener;
    }

    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public void setSaveDir(String saveDirPath) {
        // The directory is stored in the StorageManager singleton for the SCREEN_RECORD type, not
        // in this object.
        StorageManager.getInstance().setSaveDir(StorageManager.StorageType.SCREEN_RECORD, new File(saveDirPath));
    }

    @Override
    public void start(MediaFormat video, MediaFormat audio) {
        try {
            if (RecorderLog.enable()) {
                RecorderLog.d("AndroidMP4Muxer", "start() called with: video = [" + video + "], audio = [" + audio + "]");
            }
            // Both checks only log, and execution continues past them.
            if (started) {
                RecorderLog.logTr("AndroidMP4Muxer", new IllegalStateException("Muxer has been started."));
            }
            if (video == null) {
                RecorderLog.logTr("AndroidMP4Muxer", new IllegalArgumentException("Video MediaFormat must not be null."));
            }
            // Counters are cleared before the file is created so the averages cover only this
            // recording.
            resetCounters();
            startTimeMillis = System.currentTimeMillis();
            // A null or empty name makes StorageManager choose the file name.
            if (!TextUtils.isEmpty(outputFileName)) {
                outputFile = StorageManager.getInstance().newVideoFile(outputFileName);
            } else {
                outputFile = StorageManager.getInstance().newVideoFile();
            }
            createMuxer();
            videoTrackIndex = muxer.addTrack(video);
            // Cleared here so an audio track index from a previous recording does not carry over
            // into one without audio.
            audioTrackIndex = -1;
            if (audio != null) {
                audioTrackIndex = muxer.addTrack(audio);
            }
            // All tracks must be added before muxer.start(); started is set only after it
            // succeeds, so frames arriving earlier are dropped.
            muxer.start();
            started = true;
            reportStart(0, null);
        } catch (Exception e) {
            RecorderLog.logTr("AndroidMP4Muxer", e);
            // Any failure, including a null muxer left by createMuxer, reports start status 1, and
            // started is not set.
            reportStart(1, e.getMessage());
            e.printStackTrace();
        }

    }

    private void finishRecording() {
        if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer" , "reportConsumeDuration");
        // Reached only from end() after a successful stop; metrics are reported first, then
        // listeners are notified, then stop status 0 is reported.
        reportConsumeDuration();
        if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer" , "reportFPS");
        reportFps(outputFile);
        reportLastPts();

        if (completeListener != null) {
            // The completion callback is posted to the main thread and checks the fields again
            // when it runs, since reset may clear outputFile in between; the stop listener below
            // is called directly on the calling thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (completeListener != null && outputFile != null) {
                        if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer" , "OnCompleteListener.onComplete");
                        completeListener.onComplete(outputFile);
                    }
                }

            });
        }
        if (stopListener != null) {
            if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer" , "mStopConsumerListener.onSuccess");
            stopListener.onSuccess(outputFile != null ? outputFile.getAbsolutePath() : null);
        }
        reportStop(0, null);
    }

    private void reportLastPts() {
        try {
            JSONObject category = new JSONObject();
            category.put("type", name);

            JSONObject metrics = new JSONObject();
            // Labels the recording by whether an audio track was added.
            metrics.put("trackType", audioTrackIndex != -1 ? "video+audio" : "video");
            metrics.put("videoLastPts", lastVideoPtsMs);
            metrics.put("audioLastPts", lastAudioPtsMs);

            MonitorHelper.monitorEvent("grecorder_each_record_last_pts", category, metrics, null);


        } catch (JSONException e) {
            RecorderLog.e("AndroidMP4Muxer", e.getMessage());
        }

    }



    private void reportStop(int status, String msg) {
        try {
            JSONObject extra = new JSONObject();
            JSONObject metrics = new JSONObject();
            extra.put("track_id", trackId);
            if (!TextUtils.isEmpty(msg))
                extra.put("message", msg);
            // File metrics are added only once start has created an output file; record_duration
            // is milliseconds since start, so a start at 1000 and a stop at 61000 give 60000.
            if (outputFile != null) {
                metrics.put("file_size", outputFile.length());
                metrics.put("free_size", outputFile.getFreeSpace());
                metrics.put("record_duration", System.currentTimeMillis() - startTimeMillis);
            }
            JSONObject category = new JSONObject();
            category.put("type", name);
            category.put("status", status);
            MonitorHelper.monitorEvent("grecorder_consume_stop", category, metrics, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportStart(int status, String msg) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("track_id", trackId);
            if(!TextUtils.isEmpty(msg))
                extra.put("message", msg);
            JSONObject category = new JSONObject();
            category.put("type", name);
            category.put("status", status);
            MonitorHelper.monitorEvent("grecorder_consume_start", category, null, extra);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void notifyError(int what, String msg) {
        // Errors go only to the stop listener, on the calling thread.
        if (stopListener != null) {
            if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer" , "mStopConsumerListener.onError");
            stopListener.onError(what , msg);
        }
    }

    private void reportFps(File outputFile) {
        if (outputFile != null && outputFile.exists()) {
            if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer" , "VideoTools.getFpsOfMp4File");
            // The frame rate is read back from the written file, so the file must exist; it is
            // sent as a string.
            String fps = String.valueOf(VideoTools.getFpsOfMp4File(outputFile.getAbsolutePath()));
            try {
                JSONObject category = new JSONObject();
                category.put("type", name);
                JSONObject metrics = new JSONObject();
                metrics.put("video_FPS", fps);
                metrics.put("cpu", DeviceInfo.getCPUModel());
                metrics.put("model", DeviceInfo.getSystemModel());
                metrics.put("brand", DeviceInfo.getDeviceBrand());
                MonitorHelper.monitorEvent("grecorder_file_fps", category, metrics, null);
                if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer" , "muxer file size:" + outputFile.length());
                if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer" , "muxer file fps:" + fps);
            } catch (JSONException e) {
                RecorderLog.e("AndroidMP4Muxer" , e.getMessage());
            }
        } else {
            if (RecorderLog.enable()) RecorderLog.d("AndroidMP4Muxer" , "reportFPS file null or not exist.");
        }
    }

    /**
     * Receives the finished file on the main thread.
     */
    public interface OnCompleteListener {
        void onComplete(File file);
    }

}
