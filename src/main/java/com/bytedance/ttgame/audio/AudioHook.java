/*
 * Sets up and drives in-process audio capture through a native library and ShadowHook, reporting
 * integer status codes instead of throwing. init must run first: it checks the device, loads the
 * library, applies the debug level, writes the hook config into the app cache dir, checks the
 * native master switch, then starts ShadowHook and the AudioManager hook, keeping the outcome in
 * initStatus. startRecord and stopRecord act only when initStatus is 0; they register listeners
 * with NativeHacker and switch native capture on or off. All state is static and shared, and most
 * entry points synchronize on the class.
 */
package com.bytedance.ttgame.audio;

import android.content.Context;
import android.os.Build;

import com.bytedance.shadowhook.ShadowHook;

import java.io.File;

public class AudioHook {
    private static final String TAG = "AudioHook";
    private static boolean inited;
    // 初始化结果，外部通过getInitStatus获取。
    private static int initStatus = 1;
    public static final String LIB_NAME = "ulien_audio";

    /**
     * Becomes true only after native config setup returns 0; before that enableHook and
     * forceDisableHook return 1 and isHookEnable returns false without reaching native code.
     */
    private static boolean isConfigInited = false;
    private static boolean debug = false;

    public static synchronized int enableHook(int feature, boolean on) {
        if (!isConfigInited) return 1;

        return NativeHacker.enableHook(feature, on);
    }

    public static synchronized int forceDisableHook(int feature, boolean disable) {
        if (!isConfigInited) return 1;

        return NativeHacker.forceDisableHook(feature, disable);
    }

    public static int getInitStatus() {
        return initStatus;
    }

    /**
     * Status codes: 0 success, 4 unsupported device, 1000 library not loaded, any nonzero code
     * from initHookConfig, 3 master switch off, 2 ShadowHook failure, 1001 AudioManager hook
     * failure.
     */
    public static synchronized int init(Context context) {
        if (inited) {
            return initStatus;
        }
        // Set before any step runs, so a failed init is never retried; every later call returns
        // the same stored code.
        inited = true;

        if (!isSupportDevice()) {
            initStatus = 4;
            return initStatus;
        }
        // STEP 0    Load lib
        try {
            if (!NativeLibLoader.loadLibrary(LIB_NAME)) {
                // !!!这里是找不到库的情况
                initStatus = 1000;
                return initStatus;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // !!!这里是找不到库的情况
            initStatus = 1000;
            return initStatus;
        }

        // STEP 1    Set debug
        setDebug(debug);  // 在loadLibrary之后自动设置一次。

        // STEP 2    Init audio hook config
        int status = initAudioHookConfig(context);
        // A nonzero config code becomes the final status and isConfigInited stays false, so the
        // hook toggles keep returning 1.
        if (status != 0) {
            initStatus = status;
            return initStatus;
        } else {
            isConfigInited = true;
        }

        // STEP 3    Is hook enable
        if (!NativeHacker.isHookEnable()) {
            initStatus = 3;  // 总开关未打开
            return initStatus;
        }

        // STEP 4    ShadowHook init
        initStatus = startAudioHook();
        return initStatus;
    }

    /**
     * Creates a LIB_NAME directory under the app cache dir and hands its absolute path to native
     * config setup; the mkdirs result is not checked, so an existing directory is fine.
     */
    private static synchronized int initAudioHookConfig(Context context) {
        File parent = context.getCacheDir();
        File file = new File(parent, LIB_NAME);
        file.mkdirs();
        return NativeHacker.initHookConfig(file.getAbsolutePath());
    }

    public static boolean isDebug() {
        return debug;
    }

    public static synchronized boolean isHookEnable() {
        if (!isConfigInited) return false;

        return NativeHacker.isHookEnable();
    }

    private static synchronized boolean isInitSuccess() {
        return inited && initStatus == 0;
    }

    /**
     * The && order means native code is asked only after init fully succeeded, when the library is
     * known to be loaded.
     */
    public static boolean isSupportAudioCapture() {
        return inited && initStatus == 0 && NativeHacker.native_supportAudioCapture();
    }

    /**
     * Rejects API levels below 18 and any ABI string containing "x86"; a null CPU_ABI is treated
     * as supported.
     */
    public static boolean isSupportDevice() {
        if (Build.VERSION.SDK_INT < 18) {
            AudioLog.w("sdk version:" + Build.VERSION.SDK_INT + " < 18");
            return false;
        }

        // 不支持x86架构
        String abi = Build.CPU_ABI;
        if (abi != null && abi.contains("x86")) {
            AudioLog.w("architecture no supported:" + Build.CPU_ABI);
            return false;
        }

        return true;
    }

    /**
     * The flag is stored even before init so init can apply it right after loading the library;
     * once inited, true maps to native level 3 and false to 4. Errors from the native call, such
     * as when the library never loaded, are printed and ignored.
     */
    public static void setDebug(boolean debug) {
        AudioHook.debug = debug;
        if (!inited) return;  // native log level can only be set after init()

        int level = debug ? 3 : 4;
        try {
            NativeHacker.setLogLevel(level);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a shared-mode ShadowHook config with the current debug flag, then sets up the native
     * AudioManager hook. Returns 0, 2 when ShadowHook.init reports nonzero, or 1001 when the
     * AudioManager hook returns false or throws.
     */
    private static synchronized int startAudioHook() {
        ShadowHook.ConfigBuilder shadowhookBuilder = new ShadowHook.ConfigBuilder();
        shadowhookBuilder.setMode(ShadowHook.Mode.SHARED);
        shadowhookBuilder.setDebuggable(AudioHook.debug);
        // ShadowHook's own library goes through NativeLibLoader only when a custom loader is
        // installed; because ILibLoader returns nothing, a false load result is turned into an
        // exception.
        if (NativeLibLoader.loader != null) {  // 设置了loader后，才开启loader机制
            shadowhookBuilder.setLibLoader(new ShadowHook.ILibLoader() {
                @Override
                public void loadLibrary(String library_name) {
                    if (!NativeLibLoader.loadLibrary(library_name)) {
                        throw new RuntimeException("load libshadowhook failed");
                    }
                }
            });
        }
        int result = ShadowHook.init(shadowhookBuilder.build());
        if (result != 0) {
            AudioLog.e("shadow hook init FAILED, status: " + result);
            return 2;
        }

        // AudioManager hook init
        try {
            if (!NativeHacker.initAudioManager()) {
                AudioLog.e("AudioManager init FAILED");
                return 1001;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return 1001;
        }
        return 0;
    }

    /**
     * Runs setup outside init's bookkeeping: loads the library directly, ignores the config
     * status, marks hook data available and reports whether startAudioHook returned 0. inited and
     * initStatus stay unchanged, so startRecord still sees the pre-init state.
     */
    private static boolean startAudioHookForTest(Context context) {
        if (!isSupportDevice()) {
            return false;
        }

        System.loadLibrary(LIB_NAME);

        // STEP 1    Init audio hook config
        initAudioHookConfig(context);

        // STEP 2    Mark hook data available
        NativeHacker.setHookDataAvailable(true);

        // STEP 3    ShadowHook init
        return startAudioHook() == 0;
    }

    /**
     * Returns initStatus unless init succeeded, otherwise the native start result; the callback is
     * registered only when that result is 0. A throw from native code is printed and initStatus is
     * returned.
     */
    public static synchronized int startRecord(AudioCallback callback) {
        if (!inited) {
            return initStatus; // 此处统一返回state状态，用户无需区分接口调用前初始化了没。
        }
        if (initStatus != 0) {
            return initStatus;
        }
        try {
            int result = NativeHacker.changeState(1);
            AudioLog.d(TAG, "startRecord: result=" + result);
            if (result == 0) {
                NativeHacker.registerCallback(callback);
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return initStatus;
    }

    /**
     * Returns false if init did not succeed, if the callback was not registered, or if native code
     * throws; otherwise returns whether the callback was found and removed.
     */
    public static synchronized boolean stopRecord(AudioCallback callback) {
        if (!inited) {
            return false;
        }
        if (initStatus != 0) {
            return false;
        }
        try {
            boolean result = NativeHacker.unregisterCallback(callback);
            // Capture stops only once no AudioCallback or AudioDataListener remains registered.
            if (NativeHacker.getAudioCallbackListSize() == 0 && NativeHacker.getAudioDataListenerListSize() == 0) {
                NativeHacker.changeState(2);
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the native capture hook and drops the shared buffer, so the next start allocates and
     * registers a fresh one; this path neither checks init nor locks the class.
     */
    public static void unhook() {
        try {
            NativeHacker.unhook();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as the AudioCallback overload, but registers a listener that receives
     * the direct buffer itself instead of a copied array.
     */
    public static synchronized int startRecord(AudioDataListener dataListener) {
        if (!inited) {
            return initStatus;
        }
        if (initStatus != 0) {
            return initStatus;
        }
        try {
            int result = NativeHacker.changeState(1);
            AudioLog.d(TAG, "startRecord: result=" + result);
            if (result == 0) {
                NativeHacker.registerCallback(dataListener);
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return initStatus;
    }

    /**
     * Mirrors the AudioCallback stopRecord, removing from the data-listener list; capture still
     * stops only when both lists are empty.
     */
    public static synchronized boolean stopRecord(AudioDataListener dataListener) {
        if (!inited) {
            return false;
        }
        if (initStatus != 0) {
            return false;
        }
        try {
            boolean result = NativeHacker.unregisterCallback(dataListener);
            // Capture stops only once no AudioCallback or AudioDataListener remains registered.
            if (NativeHacker.getAudioCallbackListSize() == 0 && NativeHacker.getAudioDataListenerListSize() == 0) {
                NativeHacker.changeState(2);
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
