package com.bytedance.frameworks.gpm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class RAMUtil {
    private RAMUtil() {
    }

    /** Total RAM in MB, from the MemTotal line of /proc/meminfo (0 when unreadable). */
    public static int getRAMSize() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("MemTotal")) {
                    return CommonUtil.getFirstInteger(line) / 1024;
                }
            }
        } catch (IOException e) {
            // unreadable file counts as 0
        } finally {
            CommonUtil.closeSteam(fileReader);
            CommonUtil.closeSteam(bufferedReader);
        }
        return 0;
    }

    /** This process's memory in KB as JSON: {"pss":..,"java_heap":..,"native_heap":..}, or "". */
    public static String getMemoryUsage(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] infos = manager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            Runtime runtime = Runtime.getRuntime();
            JSONObject json = new JSONObject();
            json.put("pss", infos != null && infos.length > 0 && infos[0] != null ? infos[0].getTotalPss() : 0);
            json.put("java_heap", (runtime.totalMemory() - runtime.freeMemory()) / 1024);
            json.put("native_heap", Debug.getNativeHeapAllocatedSize() / 1024);
            return json.toString();
        } catch (JSONException | RuntimeException e) {
            return "";
        }
    }

    /** Collects garbage and runs finalizers, so a test scene ends with settled memory. */
    public static void gcAndFinalize() {
        Runtime.getRuntime().gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
    }
}
