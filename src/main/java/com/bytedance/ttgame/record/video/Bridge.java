/*
 * Connects the Java side to the ulien_video native library: it loads the library and runs the
 * native hook init at most once successfully, keeping the outcome in init_status, which start,
 * screenshots and the support check then consult. It also provides static entry points that pass
 * frame textures or pixel buffers to the current GameCapture.inst(), and that turn native integer
 * codes into GameEngineType and RendererType values for callbacks. Start and stop track whether
 * the native start succeeded, so that stop only reaches native code after a successful start.
 * Almost every step reports a MetricEvent or SDK event through EventFactory. setInitGameType and
 * setEnableFPSMonitor only take effect if they are called before the first successful init.
 */
package com.bytedance.ttgame.record.video;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.bytedance.gamerecord.ulien.utils.EventBus;
import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.EventRecord;
import com.bytedance.gamerecord.ulien.utils.MetricEvent;
import com.bytedance.ttgame.record.video.base.LibsLoader;
import com.bytedance.ttgame.record.video.base.UlienCaptureError;
import com.bytedance.ttgame.record.video.codec.Quality;
import com.bytedance.ttgame.record.video.utils.UlienLog;
import com.bytedance.ttgame.record.video.vk.VulkanCapture;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public final class Bridge {
    private static final String TAG = "Bridge";
    public static final String LIB_NAME = "ulien_video";

    static final int GAME_ENGINE_RENDERER_TYPE_MASK = 0xF0;
    /**
     * Passed to nativeInitHook on each init attempt, so changing it after a successful init has no
     * effect.
     */
    private static int sInitEngineType = GameEngineType.NONE.value;
    /**
     * Sent to native code only once, right after a successful init; later calls to
     * setEnableFPSMonitor just overwrite this field.
     */
    private static boolean sEnableFPSMonitor = false;
    /**
     * Volatile because checkGameSupported reads it without taking the class lock that
     * initVideoHook holds.
     */
    private static volatile boolean inited;
    /**
     * Set by initVideoHook to 0 on success, -104 when the library fails to load, or -105 when the
     * native hook init fails; it stays -100 until the first attempt.
     */
    private static int init_status = -100;
    /**
     * Holds -1 until a start succeeds; stop compares it with 0 to decide whether native stop is
     * needed, then resets it.
     */
    private static int sStartCaptureResult = -1;

    static void setInitGameType(GameEngineType value) {
        sInitEngineType = value.value;
    }

    /**
     * Packs the target size into one long, with width in the high 32 bits and height in the low
     * 32; for example 1280x720 gives (1280L << 32) | 720. Without a capture instance it falls back
     * to Quality.High's ideal size.
     */
    static long captureSizeConvert(int width, int height) {
        GameCapture c = GameCapture.inst();
        if (c != null) {
            return c.captureSize(width, height);
        }
        // default to the high quality ideal size
        final Point size = Quality.High.getIdealSize(width, height);
        return ((long) size.x << 32) | size.y;
    }

    /**
     * Only Vulkan frames can be rejected, based on VulkanCapture's current decision; GLES and any
     * other renderer code always pass.
     */
    static boolean frameFilter(int rendererType) {
        if (rendererType == RendererType.VULKAN.value) {
            return VulkanCapture.isFrameAccepted();
        }

        return true;
    }


    /**
     * Drops the frame when no capture instance exists or the renderer is NONE; any other code that
     * is not GLES is treated as VULKAN.
     */
    static void onFrameTextureUpdate(int rendererType, boolean clear, boolean flush, int texture, int width, int height, int textureFormat) {
        final GameCapture c = GameCapture.inst();
        if (c != null) {
            if (rendererType == RendererType.NONE.value) {
                return;
            }
            c.captureFrameTexture(rendererType == RendererType.GLES.value ? RendererType.GLES : RendererType.VULKAN, clear, flush, texture, width, height, textureFormat);
        }
    }

    /**
     * Uses the same dropping and renderer mapping as onFrameTextureUpdate, but passes a pixel
     * buffer of the given size and format instead of a texture id.
     */
    static void onFrameBufferUpdate(int rendererType, boolean clear, boolean flush, int size, int width, int height, int format, ByteBuffer buffer) {
        final GameCapture c = GameCapture.inst();
        if (c != null) {
            if (rendererType == RendererType.NONE.value) {
                return;
            }
            c.captureFrameBuffer(rendererType == RendererType.GLES.value ? RendererType.GLES : RendererType.VULKAN, clear, flush, size, width, height, format, buffer);
        }
    }

    /**
     * True only when the hook status is 0; after a success, later calls return the cached status
     * without reloading the library.
     */
    static boolean init(boolean debug) {
        int ret = initVideoHook(debug);
        return ret == 0;
    }

    /**
     * Synchronized so that concurrent callers cannot load and init the hook twice; a failed
     * attempt leaves inited false, so the next call tries again.
     */
    private static synchronized int initVideoHook(boolean debug) {
        if (inited) {
            return init_status;
        }

        if (LibsLoader.load("ulien_video")) {
            final int res = nativeInitHook(sInitEngineType, debug, 0);
            if (res == 0) {
                init_status = 0;
                inited = true;
                // The FPS monitor flag reaches native code here, once per successful init.
                native_setEnableFPSMonitor(sEnableFPSMonitor);
            } else {
                init_status = -105;
                inited = false;
                UlienLog.e(TAG, "native init hook fail, state code: " + res);
            }
        } else {
            init_status = -104;
            inited = false;
        }
        return init_status;
    }

    /**
     * Reads init_status rather than inited; the two are always set together, so both give the same
     * answer.
     */
    static boolean isInited() {
        return init_status == 0;
    }

    /**
     * config must be non-null because its quality is read for the metric; the native result is
     * recorded under both the "video" and "result" categories.
     */
    static boolean start(CaptureConfig config) {
        sStartCaptureResult = startVideoRecord();
        // monitor
        MetricEvent e = EventFactory.metricEvent("ulien_start_capture");
        e.addCategory("encode_quality", config.captureQuality().toString());
        e.addCategory("video", sStartCaptureResult);
        e.addCategory("result", sStartCaptureResult);
        e.report();

        return sStartCaptureResult == 0;
    }

    /**
     * When init has not succeeded, the init status (-100, -104 or -105) is returned as the result
     * without calling native start. Any nonzero result is posted on the EventBus as a
     * UlienCaptureError.
     */
    private static int startVideoRecord() {
        int result = init_status;
        if (result == 0) {
            result = Bridge.nativeStart();
        }

        // log
        EventRecord event = EventFactory.sdkEvent("startVideoRecordResult");
        event.addParam("result", result);
        event.report();

        // monitor
        MetricEvent e = EventFactory.metricEvent("ulien_native_start");
        e.addCategory("result", result);
        e.report();

        if (result != 0) {
            // send event
            EventBus.getInstance().post(UlienCaptureError.create(result));
        }

        return result;
    }

    /**
     * Native stop runs only if the last start returned 0, and resetting to -1 makes a repeated
     * stop a no-op.
     */
    static void stop(int startReason) {
        if (sStartCaptureResult == 0) {
            stopVideoRecord();
            sStartCaptureResult = -1;
        }
    }

    private static void stopVideoRecord() {
        Bridge.nativeStop();
        // monitor
        MetricEvent e = EventFactory.metricEvent("ulien_native_stop");
        e.report();
    }

    /**
     * Only stores the flag; native code gets it at the next successful init.
     */
    static void setEnableFPSMonitor(boolean enableFPSMonitor) {
        Bridge.sEnableFPSMonitor = enableFPSMonitor;
    }

    static void onErrorReport(final int errorCode) {
        MetricEvent e = EventFactory.metricEvent("ulien_native_error");
        e.addCategory("code", errorCode);
        e.report();
    }

    /**
     * When init has not succeeded, this logs and returns without ever invoking the callback. A
     * native result of 0 means capture is supported; the metric is reported even when the callback
     * is null.
     */
    static void checkGameSupported(final SupportCaptureCallBack callBack) {
        if (!Bridge.inited) {
            UlienLog.e(TAG, "sdk not init, or init failed!");
            return;
        }
        final int ret = Bridge.native_supportVideoCapture();
        MetricEvent e = EventFactory.metricEvent("ulien_check_game_supported");
        e.addCategory("video", ret);
        e.report();

        if (callBack != null) {
            boolean supportCapture = ret == 0;
            com.bytedance.gamerecord.ulien.utils.EventRecord event = EventFactory.callbackEvent("checkGameSupportedResult");
            event.addParam("video", supportCapture);
            event.report();
            callBack.onResult(supportCapture);
        }
    }

    /**
     * Matches the native integer codes against each enum's value; unknown codes become NONE. The
     * callback is cast without a type check, and the event is reported even when it is null.
     */
    static void nativeGameTypeCallBack(Object callback /* GameTypeCallBack */, int gameType, int rendererType) {
        GameTypeCallBack cb = (GameTypeCallBack) callback;

        GameEngineType engineType;
        if (gameType == GameEngineType.UNITY.value) {
            engineType = GameEngineType.UNITY;
        } else if (gameType == GameEngineType.COCOS2DX.value) {
            engineType = GameEngineType.COCOS2DX;
        } else if (gameType == GameEngineType.COCOS2DCPP.value) {
            engineType = GameEngineType.COCOS2DCPP;
        } else if (gameType == GameEngineType.COCOS2DJS.value) {
            engineType = GameEngineType.COCOS2DJS;
        } else if (gameType == GameEngineType.UE4.value) {
            engineType = GameEngineType.UE4;
        } else if (gameType == GameEngineType.GDX.value) {
            engineType = GameEngineType.GDX;
        } else if (gameType == GameEngineType.LAYAAIR.value) {
            engineType = GameEngineType.LAYAAIR;
        } else if (gameType == GameEngineType.ANDROID_RUNTIME.value) {
            engineType = GameEngineType.ANDROID_RUNTIME;
        } else if (gameType == GameEngineType.COCOS2DLUA.value) {
            engineType = GameEngineType.COCOS2DLUA;
        } else if (gameType == GameEngineType.GODAT.value) {
            engineType = GameEngineType.GODAT;
        } else if (gameType == GameEngineType.OTHER.value) {
            engineType = GameEngineType.OTHER;
        } else {
            engineType = GameEngineType.NONE;
        }

        RendererType renderer;
        if (rendererType == RendererType.GLES.value) {
            renderer = RendererType.GLES;
        } else if (rendererType == RendererType.VULKAN.value) {
            renderer = RendererType.VULKAN;
        } else {
            renderer = RendererType.NONE;
        }

        com.bytedance.gamerecord.ulien.utils.EventRecord event = EventFactory.callbackEvent("onGameTypeResult");
        event.addParam("game_engine", engineType.name);
        event.addParam("game_renderer", renderer.name);
        event.report();

        if (cb != null) {
            cb.onGameTypeResult(engineType, renderer);
        }
    }

    /**
     * Returns the raw native support code, without the metrics or callback that checkGameSupported
     * adds.
     */
    static int checkVideoCaptureStatus() {
        return Bridge.native_supportVideoCapture();
    }

    /**
     * A null or empty path is rejected before any metric is sent; the stage 0 metric marks the
     * request, and stage 1 is reported later in screenShotCallback.
     */
    static boolean screenShot(String path, ScreenShotCallback callback) {
        if (path == null || path.length() == 0) {
            return false;
        }

        MetricEvent e = EventFactory.metricEvent("ulien_screen_shot");
        e.addCategory("stage", 0);
        e.addExtra("path", path);
        e.report();
        return Bridge.native_screenShot(path, callback);
    }

    /**
     * Does nothing unless object is a ScreenShotCallback, which also rules out null. rowStride is
     * only checked to be positive; the pixels are copied in the bitmap's own ARGB_8888 layout for
     * width by height, and the bitmap is written as a PNG to path. Any exception while creating or
     * saving sets the result to false.
     */
    static void screenShotCallback(boolean success, int width, int height,
                                   int rowStride, ByteBuffer buffer, String path,
                                   Object object) {
        if (object instanceof ScreenShotCallback) {
            ScreenShotCallback cb = (ScreenShotCallback) object;
            if (success && buffer != null && rowStride > 0) {
                Bitmap bmp = null;
                try {
                    bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bmp.copyPixelsFromBuffer(buffer);
                } catch (Exception e) {
                    UlienLog.e(TAG, e.getMessage(), e);
                    success = false;
                }

                if (bmp != null && path != null && path.length() > 0) {
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        success = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        bmp.recycle();
                    } catch (Exception e) {
                        UlienLog.e(TAG, e.getMessage(), e);
                        success = false;
                    }
                }
            }

            // The file size is measured only on success; failures report 0.
            long fileSize = success ? new File(path).length() : 0L;
            // ulienScreenshot event
            MetricEvent e = EventFactory.metricEvent("ulien_screen_shot");
            e.addCategory("stage", 1);
            e.addCategory("result", success ? 0 : -1);
            e.addMetric("file_size", fileSize);
            e.addExtra("path", path);
            e.report();

            // The callback gets the width, height and path as they were received, even when saving
            // failed.
            cb.onResult(success, width, height, path);
        }
    }

    /**
     * Reports, through native code, whether a Vulkan library is available.
     */
    public static native boolean nativeCheckVulkanLib();

    static native boolean native_screenShot(String path, ScreenShotCallback callback);

    static native void native_setEnableFPSMonitor(boolean enableFPSMonitor);

    static native boolean native_getFPSMonitorData(FloatBuffer fpsMonitor);

    public static native boolean dumpGlTextureToFile(int texture, int width, int height, String path);

    private static native int native_supportVideoCapture();

    private native static boolean nativeEglSwapBuffers(EGLDisplay dpy, EGLSurface surface);

    /**
     * Public wrapper that exposes the private native EGL swap.
     */
    public static boolean eglSwapBuffers(EGLDisplay dpy, EGLSurface surface) {
        return nativeEglSwapBuffers(dpy, surface);
    }

    /**
     * initVideoHook always passes 0 for reserve.
     */
    native static int nativeInitHook(int engineType, boolean debug, int reserve);

    native static int nativeStart();

    native static int nativeStop();

    native static void nativeCheckGameRendererType(GameTypeCallBack callback);
}
