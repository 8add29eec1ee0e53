/*
 * Bridges a Unity game and the screen recorder: Unity calls the public and static methods, and
 * recorder callbacks are sent back to Unity as messages to the ByteREC game object. The singleton
 * is built on first use and attaches listeners to the shared UnityRecorder and UnityAudioSource.
 * Each recording start resets a clock and a frame counter. Video timestamps are elapsed time minus
 * accumulated pause time. Audio timestamps are frames pushed so far divided by the sample rate.
 * Stop results go to a listener on the main thread.
 */
package com.bytedance.grecorder.adapter.unity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bytedance.grecorder.UnityRecorder;
import com.bytedance.grecorder.audio.unity.UnityAudioSource;
import com.bytedance.grecorder.base.GRecorder;
import com.bytedance.grecorder.base.LibraryLoader;
import com.bytedance.grecorder.base.api.Callbacks;
import com.bytedance.grecorder.base.codec.AudioEncoderConfig;
import com.bytedance.grecorder.base.codec.VideoEncoderConfig;
import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.monitor.MonitorReporter;
import com.bytedance.grecorder.base.settings.SettingsManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * unity 适配
 */

public class UnityRecorderAdapter {
    private static final String TAG = "UnityRecorderAdapter";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * adapter.
     */
    private static volatile UnityRecorderAdapter instance = null;

    private UnityRecorder mRecorder;
    private UnityAudioSource mAudioSource;

    private int mUnityVersion = 0;

    public static final int AUDIO_TYPE_UNITY_AUDIO = 0;

    public static final int AUDIO_TYPE_NOT_SUPPORT = -1;

    /**
     * Default 0 keeps audio available; isSupportAudio fails only after this is set to
     * AUDIO_TYPE_NOT_SUPPORT.
     */
    private int audioEngineType = AUDIO_TYPE_UNITY_AUDIO;
    private StopListener mStopListener;

    // 已推送的音频帧数，用于计算音频时间戳
    private long mSamples = 0;
    private long mStartTimeNanos;
    /**
     * These pause fields are static, but they are reset through the singleton's start callback and
     * updated by the static pause entry point.
     */
    private static long mTotalPauseTimeNanos;
    private static long mLastPauseTimeNanos;
    private float[] nativeBuffer = null;
    /**
     * Fixed value handed to Unity by getAndroidVersion, whatever the device runs.
     */
    private static final int mAndroidVersion = 12;
    static {
        // Runs when the class initialises, so the native methods below are bound before any
        // instance can call them.
        LibraryLoader.loadLibrary();
    }

    // 初始化录屏对象
    private UnityRecorderAdapter() {
        RecorderLog.d(TAG,"UnityRecorderAdapter construct");
        mRecorder = UnityRecorder.getInstance();
        mAudioSource = UnityAudioSource.getInstance();
        // The recorder is initialised before listeners are attached; the listeners are registered
        // once, for the single instance.
        mRecorder.init();
        initUnityListener();
    }

    private void initUnityListener() {
        mRecorder.setUnityListener(new UnityRecorder.UnityListener() {
            @Override
            public void start() {
                // Resetting here makes every recording's video and audio timestamps start from
                // zero, independent of earlier sessions.
                mStartTimeNanos = System.nanoTime();
                mTotalPauseTimeNanos = 0;
                mLastPauseTimeNanos = 0;
                mSamples = 0;
                RecorderLog.d(TAG, " start NativeStartRecord");
                UnityPlayer.UnitySendMessage("ByteREC", "NativeStartRecord", "");
            }

            @Override
            public void stop() {
                RecorderLog.d(TAG, " stop NativeStopRecord");
                UnityPlayer.UnitySendMessage("ByteREC", "NativeStopRecord", "");
            }

            @Override
            public void captureScreen() {
                UnityPlayer.UnitySendMessage("ByteREC", "NativeTakeShoot", "");
            }
        });

        mAudioSource.setUnityListener(new UnityAudioSource.UnityListener() {
            @Override
            public void enableUnityVoice() {
                // When audio is off in settings nothing is sent, so Unity never starts feeding
                // samples.
                if (SettingsManager.inst().getSettings().isOpenAudio()) {
                    RecorderLog.d(TAG, "enable NativeRecordVoice");
                    // Restarts audio timestamps at zero each time voice capture is turned on.
                    mSamples = 0;
                    UnityPlayer.UnitySendMessage("ByteREC", "NativeRecordVoice", "true");
                }
            }

            @Override
            public void disableUnityVoice() {
                RecorderLog.d(TAG, "disable NativeRecordVoice");
                UnityPlayer.UnitySendMessage("ByteREC", "NativeRecordVoice", "false");
            }
        });

        // stop recording listener
        mRecorder.setStopRecorderListener(new Callbacks.ResultCallback() {
            @Override
            public void onSuccess(final String path) {
                final StopListener listener = mStopListener;
                // With no listener set, the stop result is dropped.
                if (listener != null) {
                    // Stop results always reach the listener on the main thread. The listener
                    // is captured before the runnable is posted.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            RecorderLog.d(TAG, "mStopListener.onSuccess");
                            listener.onSuccess(path);
                        }
                    });
                }
            }

            @Override
            public void onError(final int errorCode, final String message) {
                final StopListener listener = mStopListener;
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            RecorderLog.d(TAG, "mStopListener.onError:" + errorCode + ", msg:" + message);
                            listener.onError(errorCode, message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Example: started at 0 s, paused for 2 s, now at 10 s gives 8 s in nanoseconds. Before any
     * start, mStartTimeNanos is 0, so this is the raw nanoTime.
     */
    public long getRecordTimeNanos(){
        return System.nanoTime() - mStartTimeNanos - mTotalPauseTimeNanos;
    }

    public UnityAudioSource getAudioSource() {
        return mAudioSource;
    }

    public UnityRecorder getRecorder() {
        return mRecorder;
    }

    /**
     * Lazily creates the shared adapter; the second null check inside the lock stops two threads
     * from both constructing it.
     */
    public static UnityRecorderAdapter getInstance() {
        if (instance == null) {
            synchronized (UnityRecorderAdapter.class) {
                if (instance == null) {
                    instance = new UnityRecorderAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * Forwards Unity log text to the monitor with fixed codes.
     */
    public void onUnitLogInfo(String str) {
        MonitorReporter.inst().reportOtherinfo(-1, 31000, str);
    }

    /**
     * Always succeeds; the stored version decides how startRecord starts and whether audio is
     * reported as supported.
     */
    public boolean setUnityVersion(int unityVersion) {
        mUnityVersion = unityVersion;
        return true;
    }

    public static boolean isSupportAudio() {
        return getInstance().getUnityVersion() >= 2 && getInstance().audioEngineType != AUDIO_TYPE_NOT_SUPPORT;
    }

    public void startRecord() {
        // For version 6 and up, Unity is asked to start through a StartRecord message. Older
        // versions start the recorder directly with whatever config it already holds.
        if (mUnityVersion >= 6) {
            callUnityMethod("StartRecord", "");
        } else {
            mRecorder.start();
        }
    }

    public void startRecordV2(String recordParams) {
        RecorderLog.d(TAG, "startRecordV2：" + recordParams);
        RecordConfig recordConfig = new RecordConfig();
        try {
            // If the string is not valid JSON, every field keeps its RecordConfig default.
            // Resolution is then 0 instead of 2.
            JSONObject obj = new JSONObject(recordParams);
            obj.optInt("enableAudio", 0);
            recordConfig.sampleRate = obj.optInt("sampleRate", 48000);
            recordConfig.screenWidth = obj.optInt("screenWidth", 0);
            recordConfig.screenHeight = obj.optInt("screenHeight", 0);
            recordConfig.resolution = obj.optInt("resolution", 2);
            recordConfig.colorSpace = obj.optInt("colorSpace", ColorSpace.GAMMA);
        } catch (JSONException e) {
            RecorderLog.e(e.getMessage());
        }

        // A zero in either dimension, including when JSON parsing failed, falls back to the full
        // physical display size from getRealMetrics. If no WindowManager is returned, the zeros
        // pass through.
        if (recordConfig.screenWidth == 0 || recordConfig.screenHeight == 0) {
            WindowManager wm = (WindowManager) GRecorder.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                DisplayMetrics dm = new DisplayMetrics();

                Display display = wm.getDefaultDisplay();
                display.getRealMetrics(dm);

                recordConfig.screenWidth = dm.widthPixels;
                recordConfig.screenHeight = dm.heightPixels;
            }
        }
        // Resolution defaults to 2 when the key is absent from valid JSON.
        VideoEncoderConfig videoEncoderConfig =  VideoEncoderConfig.createVideoConfig(recordConfig.resolution, recordConfig.screenWidth, recordConfig.screenHeight);
        videoEncoderConfig.setColorSpace(recordConfig.colorSpace);
        mRecorder.updateVideoConfig(videoEncoderConfig);

        // audio config
        AudioEncoderConfig audioEncoderConfig = new AudioEncoderConfig();
        audioEncoderConfig.sampleRate = recordConfig.sampleRate;
        audioEncoderConfig.channelCount = recordConfig.channelCount;
        // channelCount is never read from the JSON, so it stays 2; with defaults this gives 48000
        // * 2 * 16 = 1,536,000.
        audioEncoderConfig.bitRate = recordConfig.sampleRate * recordConfig.channelCount * 16;

        mRecorder.updateAudioConfig(audioEncoderConfig);
        // Both configs are pushed before start so the new session uses them.
        mRecorder.start();
    }

    private void callUnityMethod(String method, String parameter) {
        UnityPlayer.UnitySendMessage("ByteREC", method, parameter);
    }

    public void stopRecord() {
        mRecorder.stop();
    }

    public boolean isStarted() {
        return mRecorder.isStarted();
    }

    public int getUnityVersion() {
        return mUnityVersion;
    }

    public int getAndroidVersion() {
        RecorderLog.d(TAG, "response Unity getAndroidVersion call");
        return mAndroidVersion;
    }

    public void screenShot() {
        mRecorder.capture();
    }

    public interface StopListener {
        void onSuccess(String path);

        void onError(int errorCode, String message);
    }

    public void setStopListener(StopListener listener) {
        RecorderLog.d(TAG, "#setStopListener");
        mStopListener = listener;
    }

    /**
     * 打开对应的音频抓取入口
     */
    public void enableUnityVoice() {
        RecorderLog.d(TAG, "#enableUnityVoice");
        mAudioSource.enableUnityVoice();
    }

    public void disableUnityVoice() {
        mAudioSource.disableUnityVoice();
    }



    /**
     * Native method; the library it needs is loaded by the static block.
     */
    public native void setJNIDebug(boolean enable);

    public void setAudioEngineType(int type) {
        RecorderLog.d(TAG, "setAudioEngineType, type = " + type);
        audioEngineType = type;
    }

    /**
     * Only logs; orientation has no effect here.
     */
    public void setScreenOrientation(boolean isPortrait) {
        RecorderLog.d(TAG, "setScreenOrientation, isPortrait = " + isPortrait);
    }

    // region for JNI call

    public static void nativeRecordTexture(int textureId) {
        // Each static entry point below resolves the singleton, creating it if needed, then
        // forwards to the private instance method.
        getInstance().recordTexture(textureId);
    }

    public static void nativeRecordBitmap(int width, int height, byte[] bitmapBuffer, int bufferSize) {
        getInstance().recordBitmap(width, height, bitmapBuffer, bufferSize);
    }

    public static void nativeRecordVoice(int audioRecData, float[] audioData, int channelNum, int numSamples,
                                         int audioChannel) {
        getInstance().recordVoice(audioRecData, audioData, channelNum, numSamples, audioChannel);
    }

    public static void nativeRecordVoiceV2(int audioRecData, byte[] buffer, int byteOffset, int byteSize,
                                           int audioChannel) {
        // Here the caller supplies the bytes per sample; the four-argument overload below fixes it
        // at 2.
        getInstance().recordVoice(audioRecData, buffer, byteOffset, byteSize, audioChannel);
    }

    // 16 位 PCM，每个采样 2 字节
    public static void nativeRecordVoice(int audioRecData, byte[] buffer, int byteOffset, int audioChannel) {
        getInstance().recordVoice(audioRecData, buffer, byteOffset, 2, audioChannel);
    }

    public static void nativeRecordVoiceConfig(String jsonConfig) {
        getInstance().recordVoiceConfig(jsonConfig);
    }

    public static void nativeSendApplicationPauseStatus(boolean bRecorderShouldPause, long lTimesInBackground) {
        if (RecorderLog.enable()) {
            RecorderLog.d(TAG, "nativeSendApplicationPauseStatus:" + bRecorderShouldPause
                    + ", time=" + lTimesInBackground);
        }

        getInstance().sendApplicationPauseStatus(bRecorderShouldPause, lTimesInBackground);

        // Notifies the recorder first, then updates pause bookkeeping. A pause stamps its start
        // time, and a resume adds the elapsed gap. Example: pause at 5 s and resume at 7 s adds 2
        // s, shifting later video timestamps back by 2 s.
        if (bRecorderShouldPause) {
            mLastPauseTimeNanos = System.nanoTime();
        } else {
            if (mLastPauseTimeNanos > 0) { // only count a resume that follows a recorded pause
                mTotalPauseTimeNanos += System.nanoTime() - mLastPauseTimeNanos;
                mLastPauseTimeNanos = 0;
            }
        }
    }

    // endregion

    private void recordTexture(int textureId) {
        // Same formula as getRecordTimeNanos, so texture frames skip time spent paused.
        long timestampNanos = System.nanoTime() - mStartTimeNanos - mTotalPauseTimeNanos;
        mRecorder.recordTexture(textureId, timestampNanos);
    }

    private void recordBitmap(int width, int height, byte[] buffer, int byteOffset) {
        // The last argument is passed through unchanged; the native entry point calls it
        // bufferSize.
        mRecorder.recordBitmap(width, height, buffer, byteOffset);
    }

    private void recordVoiceConfig(String jsonConfig) {
        mAudioSource.recordVoiceConfig(jsonConfig);
    }

    private void sendApplicationPauseStatus(boolean pause, long lTimesInBackground) {
        // Only forwards; the pause clock is kept in nativeSendApplicationPauseStatus.
        getRecorder().sendApplicationPauseStatus(pause, lTimesInBackground);
    }

    /**
     *
     * @param audioRecData 声道数，用于计算帧数
     * @param audioData 音频数据，Unity中采集的数据都是float类型
     * @param audioChannel 传给 native 的缓冲区长度
     *
     */
    private void recordVoice(int audioRecData, float[] audioData, int channelNum, int numSamples,
                             int audioChannel){

        // 将音频数据给外面
        long timestampNanos = mSamples * 1000L * 1000L * 1000L / mAudioSource.getSampleRate();
        // Frames are interleaved floats divided by channel count. Example: 2048 floats with 2
        // channels adds 1024 frames.
        mSamples += audioData.length / audioRecData;
        mAudioSource.recordVoice(audioRecData, audioData, channelNum, numSamples, timestampNanos);

        // The shared buffer is replaced and handed to native code only when it is missing or the
        // requested length changes, so the same array is reused across calls.
        if (nativeBuffer == null || nativeBuffer.length != audioChannel) {
            nativeBuffer = new float[audioChannel];
            injectAudioBufferToNative(nativeBuffer);
        }

    }

    /**
     * 帧数 = 字节数 / (每个采样的字节数 * 声道数)
     *
     * @param audioRecData 声道数
     * @param byteOffset 数据字节数
     * @param byteSize 每个采样的字节数
     */
    private void recordVoice(int audioRecData, byte[] buffer, int byteOffset, int byteSize, int audioChannel){

        // 将音频数据给外面
        long timestampNanos = mSamples * 1000L * 1000L * 1000L / mAudioSource.getSampleRate();
        // Example: 4096 bytes of 2-byte samples on 2 channels adds 4096 / (2 * 2) = 1024 frames.
        mSamples += byteOffset / (byteSize * audioRecData);
        // Forwards the byte count, the precomputed timestamp and a literal 16; byteSize is used
        // only for frame counting.
        mAudioSource.recordVoice(audioRecData, buffer, byteOffset, 16, audioChannel, timestampNanos);

    }

    public void release() {
        // Releases the recorder; the adapter singleton and its listeners stay in place.
        mRecorder.release();
    }

    /**
     * Receives the float array allocated in recordVoice each time its length changes.
     */
    public native void injectAudioBufferToNative(float []buffer);

}
