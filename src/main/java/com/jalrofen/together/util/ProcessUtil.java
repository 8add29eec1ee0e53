/*
 * Finds the name of the current process and caches the first non-empty result in a static field.
 * It first matches the pid against ActivityManager's running processes, and falls back to reading
 * /proc/<pid>/cmdline. isMainProcess treats the process as the main one when that name has no ":"
 * and equals the package name.
 */
package com.jalrofen.together.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

//获取进程名
public class ProcessUtil {
    private static final String TAG = CommonUtil.addAppPrefix("ProcessUtil");

    /**
     * A null or empty result is not reused, because the check below then fails and the next call
     * looks the name up again.
     */
    private static String processName = null;

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // Any throwable during the ActivityManager lookup, including from a null process list,
        // falls through to the cmdline read.
        try {
            //1)通过ActivityManager获取进程名
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : infos) {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                    return processName;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        //2)通过 /proc/pid/cmdline 文件获取进程名
        processName = readProcessNameFromCmdline();
        return processName;
    }

    //获取进程名
    private static String readProcessNameFromCmdline() {
        BufferedReader reader = null;
        String name;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so the bytes are copied unchanged.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int code;
            StringBuilder builder = new StringBuilder();
            // Reading stops at the first zero byte or at end of file, because cmdline separates
            // arguments with NUL. Only the first argument, the process name, is kept.
            while ((code = reader.read()) > 0) {
                builder.append((char) code);
            }
            name = builder.toString();
        } catch (Throwable throwable) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        try {
            reader.close();
        } catch (Exception ignored) {
        }
        return name;
    }

    //判断是否主进程
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String processName = getProcessName(context);
        // A ":" marks a secondary process such as "pkg:push", and a null name also counts as not
        // main.
        if (processName == null || processName.contains(":")) {
            return false;
        }
        String packageName = context.getPackageName();
        return processName.equals(packageName);
    }


}
