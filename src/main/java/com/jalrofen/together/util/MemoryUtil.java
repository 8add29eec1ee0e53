/*
 * Provides memory checks and a readable memory report. isHighUsage looks at the Java heap of this
 * process, and isLowMemory looks at system-wide memory from ActivityManager. getMemoryReport joins
 * system memory, process PSS, Java heap and native heap figures into a string with one labelled
 * line per value and blank lines between sections. getSystemMemoryInfo reaches ActivityManager
 * through HamletApplication's current activity, so the system-memory paths need an activity to be
 * current.
 */
package com.jalrofen.together.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.jalrofen.together.HamletApplication;

public class MemoryUtil {
    private static final String TAG = CommonUtil.addAppPrefix("MemoryUtil");

    /**
     * Used memory is allocated heap minus free heap, measured against the maximum heap the runtime
     * may grow to. Example: a max of 512 MB with 410 MB used gives about 0.80, which returns true,
     * while 400 MB gives about 0.78, which returns false.
     */
    public static boolean isHighUsage() {
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.maxMemory();
        long curUsage = runtime.totalMemory() - runtime.freeMemory();
        // The 1f factor forces float division, because long division would give 0 for any usage
        // below the maximum.
        float usageRate = 1f * curUsage/ total;
        return usageRate >= 0.8;

    }

    /**
     * Low means the system has already flagged low memory, or available memory is no more than 1.2
     * times the system threshold. Example: a threshold of 200 MB with 240 MB available gives 1.2,
     * which returns true, while 250 MB gives 1.25, which returns false.
     */
    public static boolean isLowMemory() {
        ActivityManager.MemoryInfo memoryInfo = getSystemMemoryInfo();
        if(memoryInfo.lowMemory){
            return true;
        }
        float radio = 1f *memoryInfo.availMem/memoryInfo.threshold;
        return radio <= 1.2;
    }

    public static ActivityManager.MemoryInfo getSystemMemoryInfo(){
        // The service is obtained from the current activity, so this call depends on
        // HamletApplication having one.
        ActivityManager activityManager = (ActivityManager) HamletApplication.getInstance().getCurrentActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static String getMemoryReport(){
        StringBuilder info = new StringBuilder();
        info.append("MemoryInfo:").append("\n");
        ActivityManager.MemoryInfo memoryInfo = getSystemMemoryInfo();
        info.append("System_totalMem:").append(CommonUtil.bytesToMb(memoryInfo.totalMem)).append(" M").append("\n");
        info.append("System_availMem:").append(CommonUtil.bytesToMb(memoryInfo.availMem)).append(" M").append("\n");
        info.append("System_threshold:").append(CommonUtil.bytesToMb(memoryInfo.threshold)).append(" M").append("\n");
        info.append("System_lowMemory:").append(memoryInfo.lowMemory).append("\n");
        info.append("\n");
        //内存统计
        ActivityManager activityManager = (ActivityManager) HamletApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Only this process's pid is queried, and only the first entry of the result is reported.
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (memoryInfoArray != null && memoryInfoArray.length > 0) {
            Debug.MemoryInfo appMemoryInfo = memoryInfoArray[0];
            info.append("process_totalPss:").append(CommonUtil.bytesToKb(appMemoryInfo.getTotalPss())).append(" M").append("\n");
            info.append("process_dalvikPss:").append(CommonUtil.bytesToKb(appMemoryInfo.dalvikPss)).append(" M").append("\n");
            info.append("process_nativePss:").append(CommonUtil.bytesToKb(appMemoryInfo.nativePss)).append(" M").append("\n");
            info.append("\n");
        }
        // Heap values come from the Java runtime of this process, separate from the native heap
        // figures below.
        Runtime runtime = Runtime.getRuntime();
        info.append("JVM_maxMemory:").append(CommonUtil.bytesToMb(runtime.maxMemory())).append(" M").append("\n");
        info.append("JVM_totalMemory:").append(CommonUtil.bytesToMb(runtime.totalMemory())).append(" M").append("\n");
        info.append("JVM_freeMemory:").append(CommonUtil.bytesToMb(runtime.freeMemory())).append(" M").append("\n");
        info.append("\n");

        // Debug reports native heap sizes in bytes, and each is converted with bytesToMb as it is
        // appended.
        long nativeHeapSize = Debug.getNativeHeapSize();
        long nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
        long nativeHeapFreeSize = Debug.getNativeHeapFreeSize();
        info.append("native_heapSize:").append(CommonUtil.bytesToMb(nativeHeapSize)).append(" M").append("\n");
        info.append("native_heapAllocatedSize:").append(CommonUtil.bytesToMb(nativeHeapAllocatedSize)).append(" M").append("\n");
        info.append("native_heapFreeSize:").append(CommonUtil.bytesToMb(nativeHeapFreeSize)).append(" M").append("\n");
        info.append("\n");

        return info.toString();
    }


}
