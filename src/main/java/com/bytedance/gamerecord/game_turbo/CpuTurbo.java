/*
 * Loads the game_turbo native library from the static initializer and exposes core binding through
 * native methods. loadLibrary is synchronized and sets the volatile flag only on success. A failed
 * load is logged and can be retried by calling loadLibrary again.
 */
package com.bytedance.gamerecord.game_turbo;

import android.util.Log;

public final class CpuTurbo {
    private static volatile boolean loaded = false;

    static {
        loadLibrary();
    }

    static synchronized boolean loadLibrary() {
        if (!loaded) {
            try {
                System.loadLibrary("game_turbo");
                loaded = true;
                return true;
            } catch (Exception | UnsatisfiedLinkError e) {
                Log.e("CpuTurbo", "load libcpu_benchmark.so fail");
            }
        }

        return loaded;
    }

    // 绑定到指定 core
    private static native int native_bindSpecifiedCpuCore(int coreId);

    private static native int native_getCpuCoreMaxFreqKHz(int coreId);

    private static native int native_bindCpuCore(int coreType); // 小核大核

    private static native int native_getCpuCoreCount();

    public static boolean bindCpuCore(CoreType coreType) {
        // A null core type sends 0, and a native result of 0 counts as success.
        return native_bindCpuCore(coreType == null ? 0 : coreType.coreId) == 0;
    }
}
