package com.bytedance.hades.downloader.api.data;

import org.json.JSONObject;

/**
 * A multi download's state, summed over its tasks; statuses as in DownloadInfo.
 */
public class DownloadMultiInfo {
    private int id;
    private int status;
    private long curBytes;
    private long totalBytes;
    private int transientSpeed;
    private boolean showNotification;
    private String notificationName;

    /**
     * The engine's JSON for a multi download; null when there is none or it cannot be read.
     */
    public static DownloadMultiInfo fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            DownloadMultiInfo info = new DownloadMultiInfo();
            info.id = object.optInt("id");
            info.status = object.optInt("status");
            info.curBytes = object.optLong("cur_bytes");
            info.totalBytes = object.optLong("total_bytes");
            info.transientSpeed = object.optInt("transient_speed");
            info.showNotification = object.optBoolean("show_notification");
            info.notificationName = object.optString("notification_name");
            return info;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getTransientSpeed() {
        return transientSpeed;
    }

    public void setTransientSpeed(int transientSpeed) {
        this.transientSpeed = transientSpeed;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public String getNotificationName() {
        return notificationName;
    }
}
