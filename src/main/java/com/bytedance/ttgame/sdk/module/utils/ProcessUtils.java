package com.bytedance.ttgame.sdk.module.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

/**
 * The current process, and whether it is the app's main one (named after the package, or the name
 * the game set with changeMainRunningProcessName).
 */
public class ProcessUtils {

    private static volatile String sProcessName;
    private static volatile String sMainProcessName;

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        String name = Application.getProcessName();
        if (TextUtils.isEmpty(name) && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name) && context != null) {
            name = context.getPackageName();
        }
        sProcessName = name == null ? "" : name;
        return sProcessName;
    }

    public static boolean isInMainProcess(Context context) {
        String main = !TextUtils.isEmpty(sMainProcessName) ? sMainProcessName : context.getPackageName();
        return main.equals(getProcessName(context));
    }

    public static void changeMainRunningProcessName(String mainProcessName) {
        sMainProcessName = mainProcessName;
    }

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }
}
