/*
 * Combines static SDK setup with the abstract capture lifecycle. Static calls set debug mode,
 * logging and monitor sinks, load the native hook through Bridge, and run screenshots, the support
 * check and FPS monitor reads, all of which need a successful Bridge init. create builds one
 * process-wide GameCaptureImpl from the stored deviceId and hostInfo, so these must be set before
 * it. Bridge hands captured frames to that instance through inst(), via captureSize,
 * captureFrameTexture and captureFrameBuffer; the public abstract methods start, pause, resume and
 * stop capture.
 */
package com.bytedance.ttgame.record.video;

import android.content.Context;
import android.os.Environment;

import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.GameLog;
import com.bytedance.gamerecord.ulien.utils.IMonitor;
import com.bytedance.gamerecord.ulien.utils.MonitorManager;
import com.bytedance.ttgame.record.video.utils.FPSMonitorStatus;
import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.io.File;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public abstract class GameCapture {
    private static final String TAG = "GameCapture";
    /**
     * Read only in create, so a change after the instance exists has no effect.
     */
    private static String deviceId = null;
    private static JSONObject hostInfo = null;
    private static boolean debugMode = false;

    /**
     * Set only by init(Context), as the application context of the given context.
     */
    private static Context appContext = null;

    protected static GameCaptureImpl instance;

    /**
     * Builds the instance only on the first call with a non-null context; later calls, or a null
     * context, return the current instance, which may be null.
     */
    public synchronized static GameCapture create(Context context) {
        if (context != null && instance == null) {
            if (deviceId == null || deviceId.length() == 0) {
                UlienLog.w(TAG, "deviceId is empty!");
            }
            instance = new GameCaptureImpl(context, deviceId, hostInfo);
        }
        return instance;
    }

    @Deprecated
    public static boolean init(boolean debug) {
        setDebugMode(debug);
        return Bridge.init(debug);
    }

    /**
     * Native init still runs when context is null; only the stored application context is skipped.
     */
    public static boolean init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return Bridge.init(debugMode);
    }

    /**
     * debugMode reaches native code only through init, so it must be set before the first
     * successful init to affect the hook.
     */
    public static void setDebugMode(boolean enable) {
        debugMode = enable;
        UlienLog.setDebug(enable);
    }

    @Deprecated
    public static void setDeviceId(String id) {
        deviceId = id;
    }

    @Deprecated
    public static void setHostInfo(JSONObject info) {
        hostInfo = info;
    }

    public static void setLogger(GameLog.LogSink sink) {
        GameLog.addSink(sink);
    }

    public static void removeLogger(GameLog.LogSink sink) {
        GameLog.removeSink(sink);
    }

    @Deprecated
    public static void setMonitorImpl(IMonitor sink) {
        setMonitor(sink);
    }

    public static void setMonitor(IMonitor sink) {
        MonitorManager.getInstance().addMonitor(sink);
    }

    public static void removeMonitor(IMonitor sink) {
        MonitorManager.getInstance().removeMonitor(sink);
    }

    public static boolean screenShot(String path, ScreenShotCallback callback) {
        if (Bridge.isInited()) {
            return Bridge.screenShot(path, callback);
        }

        return false;
    }

    /**
     * The file goes in the app's external Pictures directory and is named screenshot_ plus the
     * current milliseconds with a .png extension, for example screenshot_1000.png.
     */
    public static boolean screenShot(Context context, ScreenShotCallback callback) {
        if (Bridge.isInited()) {
            File outDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            final String absolutePath = outDir.getAbsolutePath();
            final String filePath = absolutePath + File.separator + "screenshot_" + System.currentTimeMillis() + ".png";
            UlienLog.d(TAG, "screen_shot:" + filePath);
            return Bridge.screenShot(filePath, callback);
        }

        return false;
    }

    public static void setInitGameType(GameEngineType value) {
        Bridge.setInitGameType(value);
    }

    /**
     * The API call event is reported even when Bridge init has not succeeded and no result
     * follows.
     */
    public static void checkGameSupported(final SupportCaptureCallBack callback) {
        EventFactory.apiCallEvent("checkGameSupported").report();
        Bridge.checkGameSupported(callback);
    }

    public static GameCapture inst() {
        return instance;
    }

    /**
     * Reads the native FPS monitor data into the given status.
     *
     * @param fpsMonitor status to fill; a temporary one is used when null
     * @return whether the data could be read
     */
    public static boolean getNativeFPSMonitorStatus(FPSMonitorStatus fpsMonitor) {
        // On success, buffer slots 0, 1 and 2 become fps, bigJank and smallJank. With a null
        // argument the temporary status is discarded, so only the boolean result reaches the
        // caller.
        if (Bridge.isInited()) {
            if (fpsMonitor == null) {
                fpsMonitor = new FPSMonitorStatus();
            }
            boolean result = Bridge.native_getFPSMonitorData(fpsMonitor.buffer);
            if (result) {
                fpsMonitor.fps = fpsMonitor.buffer.get(0);
                fpsMonitor.bigJank = fpsMonitor.buffer.get(1);
                fpsMonitor.smallJank = fpsMonitor.buffer.get(2);
            }

            return result;
        }

        return false;
    }

    /**
     * Takes effect only if called before the first successful init.
     */
    public static void setEnableNativeFPSMonitor(boolean enable) {
        Bridge.setEnableFPSMonitor(enable);
    }

    /**
     * Must return width in the high 32 bits and height in the low 32 bits, because
     * Bridge.captureSizeConvert returns the value unchanged.
     */
    abstract long captureSize(int originWidth, int originHeight);

    abstract void captureFrameTexture(RendererType rendererType, boolean clear, boolean flip, int texture, int width, int height, int textureFormat);

    abstract void captureFrameBuffer(RendererType rendererType, boolean clear, boolean flip, int size, int width, int height, int format, ByteBuffer buffer);

    public abstract void checkGameRendererType(GameTypeCallBack callback);

    public abstract void startCapture(CaptureConfig config, CaptureConsumer consumer);

    public abstract void pauseCapture();

    public abstract void resumeCapture();

    public abstract void stopCapture(CaptureConsumer consumer);

    public abstract void stopCaptureWithTimeoutMs(CaptureConsumer consumer, long timeoutMs);

    public abstract boolean isStopped();

    public abstract CaptureConfig getCurrentCaptureConfig();

    public abstract void release();

    public abstract Context getAppContext();

    /**
     * Receives capture errors and events as UlienError and UlienEvent objects.
     */
    public interface Listener {
        void onError(UlienError error);

        void onEvent(UlienEvent event);
    }
}
