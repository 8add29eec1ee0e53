package com.bytedance.platform.godzilla.common;

/**
 * One crash rule from the crash settings: the process, class, method, thread, app version, update
 * version, message, throwable class and OS version that describe a known crash.
 */
public class CrashPortrait {
    public String processName;
    public String clazzName;
    public String methodName;
    public String threadName;
    public String appVersion;
    public int updateVersion;
    public String detailMessage;
    public String throwableClassName;
    public int osVersion;

    @Override
    public String toString() {
        return "CrashPortrait{" +
                "processName='" + processName + '\'' +
                ", clazzName='" + clazzName + '\'' +
                ", methodName='" + methodName + '\'' +
                ", threadName='" + threadName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", updateVersion=" + updateVersion +
                ", detailMessage='" + detailMessage + '\'' +
                ", throwableClassName='" + throwableClassName + '\'' +
                ", osVersion=" + osVersion +
                '}';
    }
}
