package com.bytedance.apm.npth;

import android.os.Debug;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.Npth;

import java.util.HashMap;
import java.util.Map;

/**
 * Memory monitoring for crash reports: each report carries the process's memory at the time.
 */
public final class NpthMonitor {
    private static boolean sStarted;

    private NpthMonitor() {
    }

    public static synchronized void startMonitor() {
        if (sStarted) {
            return;
        }
        sStarted = true;
        Npth.addAttachUserData(type -> {
            Runtime runtime = Runtime.getRuntime();
            Map<String, String> memory = new HashMap<>();
            memory.put("java_heap_used_kb", String.valueOf((runtime.totalMemory() - runtime.freeMemory()) / 1024));
            memory.put("java_heap_max_kb", String.valueOf(runtime.maxMemory() / 1024));
            memory.put("native_heap_kb", String.valueOf(Debug.getNativeHeapAllocatedSize() / 1024));
            return memory;
        }, CrashType.ALL);
    }
}
