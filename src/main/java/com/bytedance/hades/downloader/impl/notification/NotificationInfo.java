package com.bytedance.hades.downloader.impl.notification;

/**
 * What a download notification shows. bizType 0 is a single task, 2 a multi download.
 */
public class NotificationInfo {
    public String fileName;
    public int bizType;
    public String notificationName;
    public int status;
    public long curBytes;
    public long totalBytes;
}
