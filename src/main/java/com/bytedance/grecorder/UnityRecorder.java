/*
 * A singleton recorder that ties an engine-side host, a GL capture core, an encoder and an
 * optional audio source into one recording session. start() checks support, that status is STOPPED
 * and that an encoder is set. It then starts the encoder and the audio source, and configures
 * glRecorderCore from the encoder's video config. Frames enter through recordTexture or onFrame
 * into glRecorderCore.loop. The core hands back pixel bytes through onDataAvailable, or renders
 * into the encoder's input surface once onVideoEncodeConfig fires. stop() moves status to
 * STOPPING, and the encoder's end callback later sets STOPPED. init() must run before start,
 * setRecorderListener and sendApplicationPauseStatus, because only init creates glRecorderCore.
 */
package com.bytedance.grecorder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.grecorder.adapter.unity.UnityRecorderAdapter;
import com.bytedance.grecorder.audio.unity.UnityAudioSource;
import com.bytedance.grecorder.base.GRecorder;
import com.bytedance.grecorder.base.api.Callbacks;
import com.bytedance.grecorder.base.api.EncodeConfigListener;
import com.bytedance.grecorder.base.api.EncodeStateHolder;
import com.bytedance.grecorder.base.api.RecordStateListener;
import com.bytedance.grecorder.base.api.Recorder;
import com.bytedance.grecorder.base.api.Source;
import com.bytedance.grecorder.base.codec.AudioEncoderConfig;
import com.bytedance.grecorder.base.codec.VideoEncoderConfig;
import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.log.TimeCost;
import com.bytedance.grecorder.base.monitor.MonitorHelper;
import com.bytedance.grecorder.base.monitor.MonitorReporter;
import com.bytedance.grecorder.base.storage.StorageManager;
import com.bytedance.grecorder.base.thread.TaskExecutor;
import com.bytedance.grecorder.graphics.common.RecorderBase;
import com.bytedance.grecorder.graphics.opengl.impl.EngineSettings;
import com.bytedance.grecorder.graphics.opengl.impl.GlRecorderCore;
import com.bytedance.grecorder.graphics.opengl.reader.GlesTextureReader;
import com.bytedance.grecorder.graphics.opengl.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 该录屏主要用于 UNITY 引擎。
 *
 */
public final class UnityRecorder implements Callbacks, EncodeConfigListener,
        RecorderBase.FrameCallback, GlesTextureReader.ErrorListener {

    /**
     * Reader errors end the session through stop(), which does nothing unless status is STARTED.
     */
    @Override
    public void onError() {
        stop();
    }

    /**
     * Hooks into the host side: start() runs right after status becomes STARTED, stop() after a
     * stop or a failed start, and captureScreen() from capture(), which is expected to lead back
     * into recordBitmap.
     */
    public interface UnityListener {
        void start();

        void stop();

        void captureScreen();
    }

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built object.
     */
    private static volatile UnityRecorder instance;
    protected Source audioRecorder;
    protected GlRecorderCore glRecorderCore;
    protected String trackId;
    protected Callbacks.BitmapCallback bitmapCallback;
    protected Callbacks.FileCallback fileCallback;
    protected RecordStateListener recorderListener;
    private UnityListener unityListener;
    /**
     * Holds the wrapper built by setStopRecorderListener, so each stop outcome is reported to
     * monitoring before the caller's callback runs.
     */
    private Callbacks.ResultCallback stopCallback;
    private Recorder encoder;
    private int startCount = 0;
    /**
     * Listener and callback deliveries, apart from notifyError, are posted here so they run on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts STOPPED; start() proceeds only from STOPPED, and only the encoder's end callbacks or
     * a failing stop() set it back.
     */
    private RecorderStatus status = RecorderStatus.STOPPED;

    public static UnityRecorder getInstance() {
        if (instance == null) {
            synchronized (UnityRecorder.class) {
                if (instance == null) {
                    instance = new UnityRecorder();
                }
            }
        }
        return instance;
    }

    private UnityRecorder() {

    }

    /**
     * The recorder passes itself to the core for its callbacks, so the frame, config and error
     * methods of this class are driven by glRecorderCore.
     */
    public void init() {
        EngineSettings engineSettings = new EngineSettings();
        engineSettings.setEngineType(3);
        this.glRecorderCore = new GlRecorderCore(getType(), engineSettings,
                this, this);
    }

    /**
     * Fired by the core after stopRecord has finished collecting frames; ending the encoder is
     * what eventually returns status to STOPPED.
     */
    @Override
    public void onVideoCollectStop() {
        endEncoding();
    }

    /**
     * Reached only for encoders that implement EncodeStateHolder (registered in start); the core
     * then draws into the encoder's input surface instead of using the byte path.
     */
    @Override
    public void onVideoEncodeConfig() {
        if (encoder != null) {
            glRecorderCore.startRecord(encoder.createInputSurface());
        }
    }

    /**
     * Byte path: each frame read back by the core is pushed straight to the encoder with its
     * nanosecond timestamp.
     */
    @Override
    public void onDataAvailable(byte[] data, int width, int height,
            long timestamp) {
        encodeVideoData(data, width, height, timestamp);
    }

    public boolean isStarted() {
        return status.isStarted();
    }

    /**
     * Opens the "UnityRecorder#capture" timer that recordBitmap closes; with no unityListener set,
     * nothing is captured and no timer starts.
     */
    public void capture() {
        if (unityListener != null) {
            TimeCost.begin("UnityRecorder#capture");
            unityListener.captureScreen();
        }

    }

    /**
     * A null buffer or a length of zero or less returns silently and leaves the capture timer
     * open; length is only checked and is not passed on.
     */
    public void recordBitmap(int rgbWidth, int rgbHeight, byte[] buffer,
            int length) {
        if (RecorderLog.enable()) {
            RecorderLog.d("UnityRecorderV2",
                    "UnityRecorder : recordBitmap method call");
        }
        if (buffer == null || length <= 0) {
            return;
        }
        TimeCost.begin("UnityRecorder#rgb2Bitmap");
        Bitmap bitmap = BitmapUtils.rgb2Bitmap(buffer, rgbWidth, rgbHeight);
        bitmap = BitmapUtils.rotateBitmap(bitmap, 180, true);
        TimeCost.end("UnityRecorder#rgb2Bitmap");
        long capDuration = TimeCost.end("UnityRecorder#capture");
        // The first argument is 0 when a bitmap was produced and 1 when conversion gave null; the
        // third is true while a recording is active, whether started or stopping.
        MonitorHelper.reportCaptureDurationEvent(bitmap != null ? 0 : 1,
                capDuration,
                status.isStarted() || status.isStopping(),
                getType());
        saveCapture(bitmap);
    }

    /**
     * Per-frame entry point from the host, taking a texture id and a timestamp in nanoseconds.
     */
    public void recordTexture(int textureId, long nanoTime) {
        if (RecorderLog.enable()) {
            RecorderLog.d("UnityRecorderV2",
                    "recordTexture: timestampNs=" + nanoTime);
        }
        onFrame(textureId, nanoTime);
    }

    /**
     * Returns true only when every check passes and setup throws nothing. Error codes are 100 for
     * unsupported, 2500 when init was not called, 3 when already started, 8 when still stopping,
     * 2600 when no encoder is set, and 999 for any other status or an exception.
     */
    public boolean start() {
        if (!GRecorder.isSupportRecord()) {
            notifyError(100, "startRecord: not support "
                    + "record!");
            MonitorHelper.onUnityStartEvent(1, "less_6.0", null, trackId);
            return false;
        }
        // Runs before the status checks, so the encoder's audio flag is refreshed even when start
        // then fails.
        updateAudioSupport();
        try {
            RecorderLog.d("UnityRecorderV2",
                    "start() called, mRecorderStatus = "
                            + status);
            if (glRecorderCore == null) {

                notifyError(2500, "start mGlRecorderCore is " +
                        "null.");
                return false;
            }
            if (!status.isStopped()) {
                String message = "Start with error status:" + status;
                int code = 999;
                if (status.isStarted()) {
                    code = 3;
                    message += ", Already has start";
                } else if (status.isStopping()) {
                    code = 8;
                    message += ", stopping, please wait for it !";
                }
                MonitorHelper.onUnityStartEvent(code, "other", message,
                        trackId);
                notifyError(code, message);
                return false;
            }
            // Reads the field once, so every later step uses the same encoder even if setEncoder
            // runs in the meantime.
            final Recorder encoder = this.encoder;
            if (encoder == null) {
                RecorderLog.logTr("UnityRecorderV2", new IllegalStateException
                        ("Encoder must " +
                                "not be" + " null!"));
                notifyError(2600, "Call Recorder#setEncod" +
                        "er first, Encoder " +
                        "must not be" + " null!");
                return false;
            }
            // Set before any setup step, so the catch block below can roll back to STOPPED if a
            // step throws.
            status = RecorderStatus.STARTED;
            if (unityListener != null) {
                unityListener.start();
            }

            startCount++;
            // Each start gets a fresh id, which monitoring, the encoder, the audio source and all
            // later stop events share.
            trackId = UUID.randomUUID().toString();
            MonitorReporter.inst().start(trackId);
            if (RecorderLog.enable()) {
                RecorderLog.d("UnityRecorderV2", "Recorder create TrackId:" + trackId);
            }
            encoder.updateTrackId(trackId);
            encoder.start();
            VideoEncoderConfig config = encoder.getVideoConfig();
            // Falls back to a default config built from the app context when the encoder supplies
            // none.
            if (config == null) {
                config = VideoEncoderConfig.createVideoConfig(GRecorder
                                .getAppContext(),
                        2);
            }

            if (audioRecorder != null) {
                audioRecorder.updateTrackId(trackId);
                audioRecorder.start();
            }

            glRecorderCore.setStartTime(System.nanoTime());
            glRecorderCore.config(config.getWidth(),
                    config.getHeight(),
                    config.getFrameRate(),
                    config.getColorSpace());
            RecorderLog.w("UnityRecorderV2", "UnityRecorderV2" +
                    ".start = width:"
                    + config
                    .getWidth() +
                    ", height:" + config.getHeight());
            // With an EncodeStateHolder encoder, recording begins later in onVideoEncodeConfig
            // with its input surface; otherwise the core starts at once and frames flow through
            // onDataAvailable.
            if (encoder instanceof EncodeStateHolder) {
                ((EncodeStateHolder) encoder).setOnEncodeStateListener(this);
            } else {
                glRecorderCore.startRecord();
            }
            MonitorHelper.onStartEvent(0, null, trackId, getType());
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.logTr("UnityRecorderV2", e);
            status = RecorderStatus.STOPPED;

            MonitorHelper.onStartEvent(1, e.getMessage(), trackId, getType());
            MonitorHelper.onUnityStartEvent(1, "exception", e.getMessage(),
                    trackId);

            if (unityListener != null) {
                unityListener.stop();
            }
            if (audioRecorder != null) {
                audioRecorder.stop();
            }
            notifyError(999, e.getMessage());
            return false;
        }
        MonitorHelper.onUnityStartEvent(0, "ok", null, trackId);

        return true;
    }

    /**
     * Core events are rewrapped so the listener always runs on the main thread, and a core error
     * also calls stop(). The wrapper keeps the listener passed here, so clearing recorderListener
     * in release() does not detach it from core events. Requires init(), since glRecorderCore is
     * used without a null check.
     */
    public void setRecorderListener(RecordStateListener listener) {
        RecorderLog.i("UnityRecorderV2", "#setRecorderListener");
        this.recorderListener = listener;
        glRecorderCore.setCoreListener(new RecordStateListener() {
            @Override
            public void onError(final int error, final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(error, msg);
                        }
                        stop();
                    }
                });
            }

            @Override
            public void onResume() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResume();
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                });
            }

            @Override
            public void onStop() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStop();
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing until init() has created the core.
     */
    public void onFrame(int input, long timesTampNs) {
        if (glRecorderCore != null) {
            glRecorderCore.loop(input, timesTampNs);
        }
    }

    /**
     * Acts only from STARTED. It sets STOPPING, and STOPPED is reached later when endEncoding's
     * callbacks fire after the core reports onVideoCollectStop.
     */
    public void stop() {
        try {
            RecorderLog.d("UnityRecorderV2", "stop() called, " +
                    "mRecorderStatus = "
                    + status);

            if (status.isStarted()) {
                status = RecorderStatus.STOPPING;
                try {
                    if (audioRecorder != null) {
                        audioRecorder.stop();
                    }
                    // Reader state is sampled before stopRecord; an empty-frame report is sent
                    // only when the reader was active, with 1 if it was ready and 0 otherwise.
                    boolean readerActive = false;
                    boolean readerReady = false;
                    if (glRecorderCore != null) {
                        if (RecorderLog.enable()) {
                            RecorderLog.d("UnityRecorderV2", "#stop");
                        }
                        readerActive = glRecorderCore.isReaderActive();
                        readerReady = glRecorderCore.isReaderReady();
                        glRecorderCore.stopRecord();
                    }

                    MonitorHelper.onStopEvent(0, null, trackId, getType());
                    if (readerActive) {
                        MonitorHelper.reportGraphicsEmptyFrame(readerReady ? 1 : 0,
                                trackId, getType());
                    }
                } catch (
                        Exception e) {
                    e.printStackTrace();
                    MonitorHelper.onStopEvent(1, e.getMessage(), trackId,
                            getType());
                    RecorderLog.logTr("UnityRecorderV2", e);
                }
                if (unityListener != null) {
                    // 停止录制屏幕
                    unityListener.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MonitorHelper.onStopEvent(1, e.getMessage(), trackId, getType());
            RecorderLog.logTr("UnityRecorderV2", e);
            status = RecorderStatus.STOPPED;
            if (stopCallback != null) {
                stopCallback.onError(999, e.getMessage());
            }
        }
    }

    /**
     * Drops the audio source and the recorder listener and shuts down the core; status, the
     * encoder and the callbacks are left as they are.
     */
    public void release() {
        audioRecorder = null;

        if (glRecorderCore != null) {
            RecorderLog.d("UnityRecorderV2", "#release");
            glRecorderCore.stopRecord();
            glRecorderCore.release();
        }

        recorderListener = null;
    }

    /**
     * Must be called before start(), which fails with 2600 otherwise. The same encoder is also
     * handed to the UnityAudioSource singleton, and the return value is this instance viewed as
     * Callbacks.
     */
    public Callbacks setEncoder(Recorder encoder) {
        RecorderLog.i("UnityRecorderV2", "#addEncoder");
        this.encoder = encoder;
        UnityAudioSource.getInstance().setRecorder(encoder);
        return this;
    }

    /**
     * This tag is passed to every monitoring event this class sends.
     */
    public String getType() {
        return "unity";
    }

    /**
     * Holds zero or one element, since only a single encoder is kept.
     */
    public List<Recorder> getEncoderList() {
        List<Recorder> list = new ArrayList<>();
        if (encoder != null) {
            list.add(encoder);
        }
        return list;
    }

    /**
     * Replaces any earlier callback. The wrapper reports the stop outcome with the current trackId
     * (0 on success, 1 on error) and then forwards it; a null callback still gets the monitoring
     * events.
     */
    public void setStopRecorderListener(final ResultCallback callback) {
        this.stopCallback = new ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                MonitorHelper.onUnityStopEvent(1, "onError", null, trackId);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(String path) {
                MonitorHelper.onUnityStopEvent(0, "onSuccess", null, trackId);
                if (callback != null) {
                    callback.onSuccess(path);
                }
            }
        };
    }

    /**
     * Silently dropped when no encoder has been set yet.
     */
    public void updateVideoConfig(final VideoEncoderConfig config) {
        if (encoder != null) {
            encoder.updateVideoConfig(config);
        }
    }

    /**
     * Same rule as updateVideoConfig: ignored without an encoder.
     */
    public void updateAudioConfig(AudioEncoderConfig config) {
        if (encoder != null) {
            encoder.updateAudioConfig(config);
        }
    }

    public void setUnityListener(UnityListener unityListener) {
        this.unityListener = unityListener;

    }

    /**
     * Pushes the adapter's audio-support flag to every encoder; with no encoder set, this does
     * nothing.
     */
    private void updateAudioSupport() {
        boolean support = UnityRecorderAdapter.isSupportAudio();
        List<Recorder> list = getEncoderList();
        if (list.size() > 0) {
            for (Recorder recorder : list) {
                recorder.setIsSupportAudio(support);
            }
        }
    }

    /**
     * A null bitmap becomes error -4 on the main thread. Otherwise the bitmap goes to
     * bitmapCallback on the main thread, and if fileCallback is set, the same bitmap is written on
     * a background executor and its canonical path is posted back.
     */
    private void saveCapture(final Bitmap bitmap) {
        if (bitmap == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (recorderListener != null) {
                        recorderListener.onError(-4,
                                "UnityRecorder: "
                                        + "capture "
                                        + "bitmap is null.");
                    }
                }
            });
        } else {
            notifyBitmap(bitmap);
            if (fileCallback != null) {
                final File file = StorageManager.getInstance().newImageFile();
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BitmapUtils.saveBitmapToFile(bitmap,
                                    file);
                            notifyFile(file.getCanonicalPath());
                        } catch (Exception e) {
                            RecorderLog.e("UnityRecorderV2",
                                    "capture file error.");
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void notifyBitmap(final Bitmap bitmap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmapCallback != null) {
                    bitmapCallback.onBitmap(bitmap);
                }
            }
        });
    }

    private void notifyFile(final String file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fileCallback != null) {
                    fileCallback.onFile(file);
                }
            }
        });
    }

    /**
     * If the encoder says it has not reached its end, the method returns and status stays
     * STOPPING. Otherwise the success callback runs before status becomes STOPPED.
     */
    private void onEncodeFinished(String path) {
        if (encoder != null && !encoder.isEnd()) {
            return;
        }
        if (stopCallback != null) {
            stopCallback.onSuccess(path);
        }
        status = RecorderStatus.STOPPED;
    }

    /**
     * Unlike the other listener deliveries, this runs on the caller's thread, not through
     * mainHandler.
     */
    private void notifyError(int code, String msg) {
        RecorderLog.e("UnityRecorderV2", "onError with code: " + code
                + ", msg:" + msg);
        if (recorderListener != null) {
            recorderListener.onError(code, msg);
        }
    }

    /**
     * Without an encoder the frame is dropped and reported with code 12100, using the timestamp
     * converted from nanoseconds to microseconds (for example 5,000,000 ns becomes 5,000).
     */
    protected void encodeVideoData(byte[] bytes, int width, int height,
            long nanoTime) {
        final Recorder encoder = this.encoder;
        if (encoder == null) {
            RecorderLog.e("UnityRecorderV2", "encode list empty.");
            MonitorReporter.inst().reportOnce(nanoTime / 1000, 0,
                    12100, null);

            return;
        }
        encoder.pushVideoData(bytes, width, height, nanoTime);
    }

    /**
     * An end error sets STOPPED before the error callback runs, while success goes through
     * onEncodeFinished. With no encoder nothing is called and status is left unchanged.
     */
    protected void endEncoding() {
        if (encoder != null) {
            encoder.end(new Recorder.RecorderListener() {
                @Override
                public void onError(int code, String msg) {
                    UnityRecorder.this.status = RecorderStatus.STOPPED;
                    if (stopCallback != null) {
                        stopCallback.onError(code, msg);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    UnityRecorder.this.onEncodeFinished(result);
                }
            });
        }
    }

    /**
     * Forwards the host's pause flag with its timestamp to the core; requires init().
     */
    public void sendApplicationPauseStatus(boolean status, long nanoTime) {
        glRecorderCore.sendApplicationPauseStatus(status, nanoTime);
    }
}
