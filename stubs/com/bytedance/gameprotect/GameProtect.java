// Stand-in for the native game-protection engine: keeps the configuration and user/device info it is
// given and answers the emulator and frame-capture checks from what Java can see.
package com.bytedance.gameprotect;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Game protection. The anti-cheat engine is a native library that isn't part of this build, so
 * this keeps the configuration and user/device info it is given and answers the checks from what
 * Java can see: the emulator check reads the build fingerprint and hardware, and no frame-capture
 * tool is ever seen.
 */
public class GameProtect {
    private static final String TAG = "GameProtect";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Object> INFO = new ConcurrentHashMap<>();
    private static volatile UserConfig config;

    public static void init(UserConfig userConfig) {
        config = userConfig;
    }

    public static void addExtraInfo(Map<String, Object> extraInfo) {
        if (extraInfo != null) {
            for (Map.Entry<String, Object> entry : extraInfo.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    INFO.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public static void setDeviceInfo(String deviceId, String installId) {
        putIfPresent("device_id", deviceId);
        putIfPresent("install_id", installId);
    }

    public static void setUserInfo(int userType, String uniqueId, long userId, String unique) {
        INFO.put("user_type", userType);
        putIfPresent("unique_id", uniqueId);
        INFO.put("user_id", userId);
        putIfPresent("unique", unique);
    }

    public static void setPriority(int priority) {
        INFO.put("priority", priority);
    }

    public static void startAntiCheat() {
        Log.i(TAG, "protection started for app " + (config == null ? null : config.appId));
    }

    public static void reportRiskInfo(String riskInfo) {
        Log.i(TAG, "risk info: " + riskInfo);
    }

    /**
     * The environment the payment server checks: what protection knows about this install.
     */
    public static String getPayEnv() {
        JSONObject env = new JSONObject(INFO);
        try {
            env.put("emulator", looksLikeEmulator());
            if (config != null) {
                env.put("app_id", config.appId);
                env.put("region", config.region);
                env.put("sandbox", config.sandbox);
            }
        } catch (Exception e) {
            Log.w(TAG, "pay env: " + e);
        }
        return env.toString();
    }

    public static void isEmulator(IEmulatorCallback callback, long maxWaitMs) {
        if (config == null) {
            MAIN.post(() -> callback.OnFailure("not initialized"));
            return;
        }
        boolean emulator = looksLikeEmulator();
        MAIN.post(() -> callback.OnSuccess(emulator, emulator ? Build.HARDWARE : ""));
    }

    /** No frame capture tool runs here, so the answer (none found) comes at once. */
    public static void isFrameCapture(IFrameCaptureCallBack callback) {
        MAIN.post(() -> callback.onSuccess(false, ""));
    }

    /** As above; the answer comes well inside overtime (ms). */
    public static void isFrameCapture(IFrameCaptureCallBack callback, long overtime) {
        isFrameCapture(callback);
    }

    static boolean looksLikeEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
    }

    private static void putIfPresent(String key, Object value) {
        if (value != null) {
            INFO.put(key, value);
        }
    }
}
