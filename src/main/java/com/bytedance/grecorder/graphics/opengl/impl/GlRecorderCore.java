/*
 * Drives a GlesTextureReader from the thread that owns the current EGL context, one call to loop
 * per rendered frame. loop drops frames that arrive sooner than the configured interval and passes
 * the rest to processFrame. processFrame advances a small status machine: startRecord and
 * stopRecord set the status, and the next accepted frame acts on it. That frame starts the reader,
 * forwards texture IDs and frames, or hands over a new shared context. An optional
 * RecordStateListener hears start, resume, stop and error; until config runs, the frame interval
 * is zero and no frame is dropped.
 */
package com.bytedance.grecorder.graphics.opengl.impl;

import android.opengl.EGL14;
import android.view.Surface;

import com.bytedance.grecorder.base.GRecorder;
import com.bytedance.grecorder.base.api.RecordStateListener;
import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.graphics.common.RecorderBase;
import com.bytedance.grecorder.graphics.opengl.reader.GlesTextureReader;

/**
 * Class that glue all things: render ui recorder implementation
 */

public class GlRecorderCore {

    private String recorderName;
    private GlesTextureReader reader;

    /**
     * Minimum gap between accepted frames, set by config.
     */
    private long frameIntervalNs;
    /**
     * Timestamp of the last frame passed to processFrame; 0 means none yet, so the next frame is
     * always accepted.
     */
    private long lastFrameTimeNs = 0;

    // Recording state: 0 stopped, 1 start requested, 2 recording, 3 paused.
    private volatile int status;

    private RecordStateListener coreListener;

    /**
     * Builds the reader immediately, but its thread starts only on the first accepted frame after
     * startRecord.
     */
    public GlRecorderCore(String videoName, EngineSettings engineSettings, RecorderBase.FrameCallback internalListener, GlesTextureReader.ErrorListener errorListener) {

        recorderName = videoName;
        reader = new GlesTextureReader(engineSettings, recorderName, internalListener, errorListener);
    }

    /**
     * Runs on the thread calling loop and advances at most one step per accepted frame. Status 1
     * starts the reader, which captures this thread's current EGL context, and moves to 2. Status
     * 2 forwards texture and timestamp. Status 3 hands the reader this thread's context and falls
     * back to 1, so the restart happens on the next accepted frame.
     */
    private void processFrame(int textureId, long timeStampInNanoSeconds) {
        if (status > 0) {
            switch (status) {
                case 1:
                    if (RecorderLog.enable()) {
                        RecorderLog.d("GlRecorderCore","START recording");
                    }
                    reader.startRecording();
                    status = 2;
                    if (coreListener != null) {
                        coreListener.onStart();
                    }
                    break;
                case 2:
                    if (RecorderLog.enable()) {
                        RecorderLog.d("GlRecorderCore","onFrame recording:" + textureId);
                    }
                    // The texture ID is posted before the frame, through the same reader queue, so
                    // the reader thread applies it first.
                    reader.setTextureId(textureId);
                    reader.onFrame(timeStampInNanoSeconds);
                    break;
                case 3:
                    if (RecorderLog.enable()) {
                        RecorderLog.d("GlRecorderCore","RESUME recording");
                    }
                    reader.updateSharedContext(EGL14.eglGetCurrentContext());
                    status = 1;
                    if (coreListener != null) {
                        coreListener.onResume();
                    }
                    break;
                default:
                    RecorderLog.e("GlRecorderCore", "error to start,unknown status " + status);
                    if (coreListener != null) {
                        coreListener.onError(-2, "GLRecorder: unknown status " + status);
                    }
                    break;
            }
        } else {
            if (RecorderLog.enable()) {
                RecorderLog.d("GlRecorderCore","switch (mRecordingStatus):" + status );
            }
            switch (status) {
                case 1:
                case 3:
                    if (RecorderLog.enable()) {
                        RecorderLog.d("GlRecorderCore","STOP recording");
                    }
                    reader.stopRecording();
                    status = 0;
                    if (coreListener != null) {
                        coreListener.onStop();
                    }
                    break;
                case 0:
                    break;
                default:
                    // A negative status lands here and is reported with code -3.
                    RecorderLog.e("GlRecorderCore", "error to stop,unknown status " + status);
                    if (coreListener != null) {
                        coreListener.onError(-3, "GLRecorder: unknown status " + status);
                    }
                    break;
            }
        }
    }

    public boolean isReaderReady() {
        return reader.isFullFrameInUse();
    }

    /**
     * Example: frameRate 30 with a correction value of 0 gives 1,000,000,000 / 30 = 33,333,333 ns.
     * The sum must be nonzero, or the integer division throws ArithmeticException.
     */
    public void config(int width, int height, int frameRate, int textureTarget) {
        reader.config(width, height, frameRate, textureTarget);
        frameIntervalNs = 1000000000L / (frameRate + GRecorder.frameRateCorrectionValue);
    }

    /**
     * Example with a 33,333,333 ns interval: frames arrive at 100,000,000 and 116,000,000 ns, so
     * the second is 16,000,000 ns later and dropped. One at 133,400,000 ns is 33,400,000 ns after
     * the last accepted frame, so it passes and becomes the new reference. Dropped frames never
     * reach processFrame, so status changes also wait for an accepted frame.
     */
    public void loop(int textureId, long timeStampInNanoSeconds) {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlRecorderCore", "Frame loop interval(ns):" + (timeStampInNanoSeconds - lastFrameTimeNs));
        }

        // 按照设置的帧率丢帧，保证间隔比较均匀
        if (lastFrameTimeNs > 0 && timeStampInNanoSeconds - lastFrameTimeNs < frameIntervalNs) {
            if (RecorderLog.enable()) {
                RecorderLog.d("GlRecorderCore", "Frame interval loop drop frame:"
                        + (timeStampInNanoSeconds - lastFrameTimeNs) + "<" + frameIntervalNs);
            }
            return;
        }
        // Recorded before processFrame, so a frame that only starts the reader also counts toward
        // the interval.
        lastFrameTimeNs = timeStampInNanoSeconds;

        processFrame(textureId, timeStampInNanoSeconds);
    }

    /**
     * Only detaches the listener; the reader and its thread are left as they are.
     */
    public void release() {
        coreListener = null;
    }

    /**
     * Lets the reader leave paused time out of the presentation timestamps it draws with.
     */
    public void sendApplicationPauseStatus(boolean isPause, long timeStamp) {
        reader.setApplicationPauseStatus(isPause, timeStamp);
    }

    public void setCoreListener(RecordStateListener listener) {
        coreListener = listener;
    }

    /**
     * Also clears the reader's accumulated pause time.
     */
    public void setStartTime(long startTime) {
        reader.setStartTime(startTime);
    }

    public void startRecord() {
        startRecord(null);
    }

    /**
     * Status drops to 0 before the reader is stopped, so a concurrent loop finds nothing to start.
     * A previous status of 0 or 1 calls OnCollectStop here. From 1 the reader was not started yet,
     * so its stopRecording returns early and posts no stop message that would report it.
     */
    public void stopRecord() {
        int lastStatus = status;
        status = 0;
        reader.stopRecording();
        if (lastStatus <= 1) {
            reader.OnCollectStop();
        }

        lastFrameTimeNs = 0;
        if (coreListener != null) {
            coreListener.onStop();
        }
    }

    /**
     * Only arms the start; the reader is started later by loop's next accepted frame, on that
     * thread. A running session is stopped first and the surface stored; null makes the reader
     * draw to its own surface source. The frame timer is cleared so that next frame is not
     * dropped.
     */
    public void startRecord(Surface drawSurface) {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlRecorderCore", "startRecord");
        }
        reader.stopRecording();
        reader.setSurface(drawSurface);
        lastFrameTimeNs = 0;
        status = 1;
    }

    public boolean isReaderActive() {
        return reader.isFullFrameReady();
    }

}
