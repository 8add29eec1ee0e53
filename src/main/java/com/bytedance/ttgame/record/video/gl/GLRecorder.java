/*
 * Drives recording on a GL thread. onEglContextCreated subscribes the shared EventDispatcher to
 * record and capture events, points it at this recorder and opens a RecordResult. Each texture
 * from the capture side passes through onTextureUpdated, which lazily creates a GlEncodeHandler,
 * sends GL init and encoder creation once that handler is ready, and then queues the texture as a
 * TextureFrame. On the handler's thread, createEncoder builds the muxer, encoder core, window
 * surface and render program; onFrameReceived draws each frame and feeds the encoder, and toJson
 * ends the stream and frees the surface. Encoder and muxer outcomes come back through EventBus
 * into handleEvent and handleError, which update the result, stop the muxer and forward to the
 * listener.
 */
package com.bytedance.ttgame.record.video.gl;

import android.opengl.EGLContext;
import android.os.SystemClock;

import com.bytedance.gamerecord.ulien.common.ElapsedClock;
import com.bytedance.gamerecord.ulien.common.MuxerWrapper;
import com.bytedance.gamerecord.ulien.utils.EventBus;
import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.EventRecord;
import com.bytedance.ttgame.record.video.CaptureConfig;
import com.bytedance.ttgame.record.video.CaptureGlobalManager;
import com.bytedance.ttgame.record.video.GameCapture;
import com.bytedance.ttgame.record.video.RecordResult;
import com.bytedance.ttgame.record.video.UlienError;
import com.bytedance.ttgame.record.video.UlienEvent;
import com.bytedance.ttgame.record.video.base.UlienCaptureError;
import com.bytedance.ttgame.record.video.base.UlienCaptureEvent;
import com.bytedance.ttgame.record.video.codec.CodecUtils;
import com.bytedance.ttgame.record.video.codec.IVideoEncoderCore;
import com.bytedance.ttgame.record.video.codec.Quality;
import com.bytedance.ttgame.record.video.codec.UlienRecordError;
import com.bytedance.ttgame.record.video.codec.UlienRecordEvent;
import com.bytedance.ttgame.record.video.codec.VideoTrackSelector;
import com.bytedance.ttgame.record.video.grafika.EglSurface;
import com.bytedance.ttgame.record.video.grafika.WindowEglSurface;
import com.bytedance.ttgame.record.video.utils.IHandler;
import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Renders captured GL textures into a video encoder on its own GL thread. Encoder and muxer
 * outcomes come back through EventBus and are gathered into a RecordResult.
 */
public class GLRecorder extends GlRenderer {
    private static final String TAG = "GLRecorder";
    /**
     * Static, so one dispatcher serves every instance. setRecorder replaces its target, and events
     * reach only the recorder set most recently.
     */
    private static final EventDispatcher eventDispatcher = new EventDispatcher();

    public interface Config {
        String getOutputPath();
    }

    public interface Listener extends GameCapture.Listener {
        void onRecordResult(RecordResult result);
    }

    /**
     * Set only when createMuxer succeeds. handleEvent stops it on code 4 and reads track
     * statistics from it.
     */
    private MuxerWrapper muxer;
    /**
     * Written by createEncoder on the GL thread and read there by onFrameReceived and toJson. Once
     * it is non-null, later create commands do nothing.
     */
    private IVideoEncoderCore encoderCore;
    private Config config;
    private Listener listener;
    private MuxerWrapper.MuxerFactory muxerFactory;
    /**
     * Ensures only the first queued frame carries a queued time.
     */
    private boolean hasStarted = false;
    /**
     * Non-null from EGL context creation until code 200 hands it to the listener; isRecording
     * reports exactly this.
     */
    private RecordResult result;

    public GLRecorder(Config config, Listener listener) {
        super("Ulien_GL_Recorder_Thread");
        this.config = config;
        this.listener = listener;
    }

    public GLRecorder(Config config, Listener listener, MuxerWrapper.MuxerFactory muxerFactory) {
        super("Ulien_GL_Recorder_Thread");
        this.config = config;
        this.listener = listener;
        this.muxerFactory = muxerFactory;
    }

    static class EventDispatcher implements EventBus.Subscriber {
        WeakReference<GLRecorder> recorderRef;

        @Override
        public void onEvent(Object event) {
            // The weak reference lets a dropped recorder be collected, after which events go
            // nowhere.
            GLRecorder recorder = recorderRef != null ? recorderRef.get() : null;
            if (recorder != null) {
                // Objects of any other type are ignored.
                if (event instanceof UlienEvent) {
                    recorder.handleEvent((UlienEvent) event);
                } else if (event instanceof UlienError) {
                    recorder.handleError((UlienError) event);
                }
            }
        }

        void setRecorder(GLRecorder recorder) {
            recorderRef = new WeakReference<>(recorder);
        }
    }

    private void notifyEvent(UlienEvent event) {
        // Every event is reported as a metric, with description and data added for the two known
        // subclasses, before it reaches the listener.
        EventRecord record = EventFactory.callbackEvent("CaptureListenerOnEvent");
        record.addParam("code", event.code);
        if (event instanceof UlienRecordEvent) {
            UlienRecordEvent recErr = (UlienRecordEvent) event;
            record.addParam("desc", recErr.describe);
            record.addParam("data", recErr.data);
        } else if (event instanceof UlienCaptureEvent) {
            UlienCaptureEvent recErr = (UlienCaptureEvent) event;
            record.addParam("desc", recErr.describe);
            record.addParam("data", recErr.data);
        }
        record.report();

        if (listener != null) {
            listener.onEvent(event);
        }
    }

    private void handleEvent(UlienEvent event) {
        // Each record event's code and data go into the result before the code-specific handling
        // below.
        if (result != null && event instanceof UlienRecordEvent) {
            result.recordCaptureEventResult(event.code, ((UlienRecordEvent) event).data);
        }

        switch (event.code) {
            // The encoder posts code 4 when its end-of-stream buffer is written, and the muxer is
            // stopped here. A stop failure becomes error 307 in the result only if the result
            // reports it is over.
            case 4:
                if (muxer != null) {
                    try {
                        muxer.stop();
                    } catch (Exception e) {
                        UlienLog.e(TAG, e.getMessage(), e);

                        EventRecord record = EventFactory.sdkEvent("ulien_release_muxer_error");
                        record.addParam("message", e.getMessage());
                        record.report();

                        if (result != null && result.isOver()) {
                            UlienRecordError ulienEvent = UlienRecordError.create(307);
                            result.recordError(ulienEvent);
                        }
                    }
                }
                break;

            // Code 200 delivers the result to the listener and clears it, which ends isRecording
            // and skips the progress check below.
            case 200:
                if (result != null && listener != null) {
                    listener.onRecordResult(result);
                    result = null;
                }
                break;
        }

        // After any other event, the result receives the video track's current duration and
        // written size, read only when the muxer is a VideoTrackSelector; otherwise both stay 0.
        if (result != null) {
            long duration = 0;
            long fileSize = 0;
            MuxerWrapper.MediaTrackInfo mediaTrackInfo = null;
            if (muxer instanceof VideoTrackSelector) {
                mediaTrackInfo = ((VideoTrackSelector) muxer).getVideoTrack();
            }

            if (mediaTrackInfo != null) {
                duration = mediaTrackInfo.getDurationUs();
                fileSize = mediaTrackInfo.getWriteDataSize();
            }
            result.checkCallBackResult(false, duration, fileSize);
        }

        // The listener is notified last, after the result and the muxer have been updated.
        notifyEvent(event);
    }

    private void notifyError(UlienError error) {
        EventRecord record = EventFactory.callbackEvent("CaptureListenerOnError");
        record.addParam("code", error.code);
        record.addParam("desc", error.message);
        record.report();

        if (listener != null) {
            listener.onError(error);
        }
    }

    private void handleError(UlienError error) {
        // Errors are stored in the result while one is open and are always forwarded to the
        // listener.
        if (result != null) {
            result.recordError(error);
        }
        notifyError(error);
    }

    private MuxerWrapper createMuxer(String outputFilePath) {
        // A rejected path posts error 500 with the path appended to its message and returns null,
        // leaving the muxer field unchanged.
        if (!CodecUtils.isValidPath(outputFilePath)) {
            UlienLog.i(TAG, "Invalid file path, or file has existed: " + outputFilePath);
            UlienError error = UlienRecordError.create(500);
            error.message = UlienRecordError.code2desc(error.code) + ": " + outputFilePath;
            EventBus.getInstance().post(error);
            return null;
        }
        MuxerWrapper created = null;
        try {
            // A supplied factory takes precedence; without one, the default is a
            // VideoTrackSelector.
            if (muxerFactory != null) {
                created = muxerFactory.create(outputFilePath);
            } else {
                created = new VideoTrackSelector(outputFilePath);
            }
            muxer = created;
            UlienLog.i(TAG, "create MuxerWrapper success");
        } catch (IOException e) {
            UlienLog.e(TAG, e.getMessage(), e);
            UlienError error = UlienRecordError.create(306);
            EventBus.getInstance().post(error);
        }
        return created;
    }

    public Config getConfig() {
        return config;
    }

    public boolean isRecording() {
        return result != null;
    }

    @Override
    public void onEglContextCreated(EGLContext eglContext, int captureWidth, int captureHeight, int captureRotate) {
        // The dispatcher is registered for the four record and capture types and retargeted here.
        // The RecordResult is created only after the superclass setup returns, so isRecording
        // turns true last.
        EventBus.getInstance().register(eventDispatcher, UlienRecordEvent.class);
        EventBus.getInstance().register(eventDispatcher, UlienRecordError.class);
        EventBus.getInstance().register(eventDispatcher, UlienCaptureEvent.class);
        EventBus.getInstance().register(eventDispatcher, UlienCaptureError.class);
        eventDispatcher.setRecorder(this);

        super.onEglContextCreated(eglContext, captureWidth, captureHeight, captureRotate);

        result = new RecordResult();
    }

    @Override
    public void onTextureUpdated(int texId, int captureWidth, int captureHeight, int captureRotate) {
        boolean isGlReady = false;

        // Frames arriving before an EGL context exists are dropped.
        if (eglContext == null) {
            UlienLog.e(TAG, "eglContext is null");
            return;
        }

        // Until the handler is ready, this returns false and the frame is discarded.
        isGlReady = startGlIfReady(eglContext);

        if (isGlReady) {
            long queuedTimeNs = -1;
            // 最近采集的一帧视频 PTS, 单位是纳秒
            long framePTS = ElapsedClock.netElapsedNanos();
            CaptureGlobalManager.recordLastVideoCapturedFramePTS(framePTS);

            // Only the first queued frame gets a queued time from elapsedRealtimeNanos; later
            // frames carry -1.
            if (!hasStarted) {
                hasStarted = true;
                queuedTimeNs = SystemClock.elapsedRealtimeNanos();
            }

            TextureFrame textureFrame = TextureFrame.obtain(texId, captureWidth, captureHeight, captureRotate, framePTS);
            textureFrame.timestampNanos = framePTS;
            textureFrame.queuedTimeNanos = queuedTimeNs;
            // Hands the frame to the GL thread, where onFrameReceived recycles it.
            this.glHandler.notifyFrameUpdated(textureFrame);
        }
    }

    /**
     * Creates the encode handler on first use. The first time it reports ready, GL initialization
     * is queued, followed by encoder creation; glInitNotified keeps these two commands from being
     * sent again. The returned readiness lets the caller skip frames until then.
     */
    private boolean startGlIfReady(EGLContext glShareContext) {
        if (glHandler == null) {
            glHandler = new GlEncodeHandler(this);
        }

        boolean isGlReady = glHandler.isReady();
        if (isGlReady && !glInitNotified) {
            glInitNotified = true;

            glHandler.notifyGlInit(glShareContext);
            ((GlEncodeHandler) glHandler).notifyCreateVideoEncoder(captureWidth, captureHeight, captureRotate, config.getOutputPath());
        }

        return isGlReady;
    }

    /**
     * Runs on the thread named by the recorder and holds the recorder weakly, so each use checks
     * that the recorder still exists.
     */
    static class GlEncodeHandler extends GlHandler {
        private static final int MSG_CREATE_ENCODER = 0x2711;
        private final WeakReference<GLRecorder> recorderRef;

        private EglSurface windowSurface;
        private FrameRenderingProgram renderProgram;
        private boolean firstFrameReceived = false;
        private long frameCount = 0;

        public GlEncodeHandler(GLRecorder recorder) {
            super(recorder.threadName);
            recorderRef = new WeakReference<>(recorder);
        }

        private void createEncoder(int width, int height, int rotate, String outputPath) {
            GLRecorder recorder = recorderRef != null ? recorderRef.get() : null;

            // The encoderCore check makes repeated create commands a no-op. Any exception below
            // leaves encoderCore or renderProgram null, and onFrameReceived then skips drawing; it
            // is posted as error 303, so the result and the listener learn the recording failed.
            if (recorder != null && recorder.encoderCore == null) {
                CaptureConfig captureConfig = GameCapture.inst().getCurrentCaptureConfig();
                Quality quality = captureConfig.captureQuality();
                int fps = captureConfig.captureVideoFPS().expectCaptureFPS;

                if (eglCore != null) {
                    try {
                        MuxerWrapper muxer = recorder.createMuxer(outputPath);

                        // For 90 or 270 degrees the encoder size is swapped: a 1280x720 capture at
                        // 90 encodes as 720x1280.
                        if (rotate != 90 && rotate != 270) {
                            recorder.encoderCore = IVideoEncoderCore.create(muxer, quality, width, height, fps);
                        } else {
                            recorder.encoderCore = IVideoEncoderCore.create(muxer, quality, height, width, fps);
                        }

                        // The encoder's input Surface becomes the EGL window surface and is made
                        // current, so drawing on this thread feeds the encoder.
                        windowSurface = new WindowEglSurface(eglCore, recorder.encoderCore.getInputSurface(), true);
                        windowSurface.makeCurrent();

                        renderProgram = recorder.createRendererProgram();
                        // A failed program check posts error 102 but keeps the program, so
                        // onFrameReceived still draws with it.
                        if (!renderProgram.checkProgram()) {
                            UlienError error = UlienRecordError.create(102);
                            EventBus.getInstance().post(error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        EventBus.getInstance().post(UlienRecordError.create(303));
                    }
                }
            }
        }

        @Override
        public boolean handleCmd(IHandler.Cmd cmd) {
            switch (cmd.what) {
                case MSG_CREATE_ENCODER:
                    // arg1 holds the width in the high 16 bits and the height in the low 16 bits.
                    // Masking after the shift recovers widths of 32768 or more, whose shift set
                    // the sign bit.
                    int width = (cmd.arg1 >> 16) & 0xFFFF;
                    int height = cmd.arg1 & 0xFFFF;
                    int rotate = cmd.arg2;
                    String videoPath = (String) cmd.obj;
                    createEncoder(width, height, rotate, videoPath);
                    break;
                default:
                    super.handleCmd(cmd);
            }
            // Every command counts as handled, including those passed to the superclass.
            return true;
        }

        public void notifyCreateVideoEncoder(int width, int height, int rotate, String outputPath) {
            // Without a handler, the command is not sent.
            if (handler != null) {
                // Example: 1280 and 720 pack to (1280 << 16) | 720 = 83886800, which handleCmd
                // splits back into 1280 and 720. Each dimension has to fit in 16 bits.
                int arg1 = (width << 16) | (height & 0xFFFF);
                int arg2 = rotate;
                handler.sendCmd(IHandler.Cmd.obtain(MSG_CREATE_ENCODER, arg1, arg2, outputPath));
            }
        }

        @Override
        public void notifyGlRelease() {
            // The metric is reported before the superclass release runs.
            EventRecord record = EventFactory.sdkEvent("notifyGlRelease");
            record.report();
            super.notifyGlRelease();
        }

        @Override
        protected void initEgl(EGLContext glShareContext) {
            super.initEgl(glShareContext);
        }

        @Override
        protected void onFrameReceived(Frame frame) {
            if (isRelease()) {
                return;
            }

            long queuedTimeNs = -1;

            if (frame instanceof TextureFrame) {
                UlienRecordEvent firstFramePostEvent = null;

                // firstFrameEvent log
                if (!firstFrameReceived) {
                    firstFrameReceived = true;
                    queuedTimeNs = ((TextureFrame) frame).queuedTimeNanos;
                    firstFramePostEvent = UlienRecordEvent.create(5);
                    firstFramePostEvent.data = String.valueOf(queuedTimeNs);
                    UlienLog.d(TAG, "Capture first frame on encoding thread");
                }

                GLRecorder recorder = recorderRef != null ? recorderRef.get() : null;
                IVideoEncoderCore encoderCore = recorder != null ? recorder.encoderCore : null;
                FrameRenderingProgram renderProgram = this.renderProgram;

                // Until encoder creation has produced both an encoder and a program, drawing is
                // skipped, but the frame is still recycled.
                if (encoderCore != null && renderProgram != null) {
                    renderProgram.drawFrame(frame);

                    // frameCount advances only while UlienLog.showFlashBlock() is true.
                    if (UlienLog.showFlashBlock()) {
                        drawTestFrame(frameCount++, windowSurface.getWidth());
                    }
                    long framePTS = ((TextureFrame) frame).timestampNanos;

                    if (firstFramePostEvent != null) {
                        EventBus.getInstance().post(firstFramePostEvent);
                    }

                    // The presentation time is set before swapBuffers, so it is attached to the
                    // frame being submitted; it is the capture clock value taken in
                    // onTextureUpdated.
                    windowSurface.setPresentationTime(framePTS);
                    windowSurface.swapBuffers();

                    try {
                        // In the asynchronous core this only records that the stream continues. A
                        // failure is posted as error 304 and logged, and later frames are still
                        // drawn.
                        encoderCore.drainEncoder(false);
                    } catch (Exception e) {
                        UlienRecordError error = UlienRecordError.create(304);
                        EventBus.getInstance().post(error);
                        EventRecord record = EventFactory.sdkEvent("encodingError");
                        record.addParam("message", e.getMessage());
                        record.report();

                        UlienLog.e(TAG, e.getMessage(), e);
                    }
                }
                // Returns the frame to the pool that TextureFrame.obtain takes from.
                TextureFrame.recycle((TextureFrame) frame);
            }
        }

        @Override
        protected void toJson() {
            // Release path: end of input is signalled first, so the encoder can emit its
            // end-of-stream buffer, which leads to event 4 and the muxer stop in handleEvent.
            UlienLog.d(TAG, "onRelease");

            final GLRecorder recorder = recorderRef != null ? recorderRef.get() : null;
            IVideoEncoderCore encoderCore = recorder != null ? recorder.encoderCore : null;
            if (encoderCore != null) {
                encoderCore.drainEncoder(true);
            }

            if (renderProgram != null) {
                renderProgram.reportEmptyFrameTest();
            }

            // The window surface wraps the encoder's input Surface and is freed before the
            // superclass teardown.
            if (windowSurface != null) {
                windowSurface.release();
                windowSurface = null;
            }

            super.toJson();

            TextureFrame.logStats();
        }
    }
}
