package com.bytedance.hades.downloader.api.data;

import org.json.JSONObject;

/**
 * A task's state: status (1 prepare, 2 start, 4 progress, -1 fail, -2 pause, -3 success,
 * -4 cancel), bytes and speed.
 */
public class DownloadInfo {
    private int id;
    private int status;
    private long curBytes;
    private long totalBytes;
    private int transientSpeed;
    private String url;
    private String savePath;
    private String fileName;
    private boolean showNotification;
    private String notificationName;
    private int errorCode;
    private String errorMsg;

    /**
     * The engine's JSON for a task; null when there is none or it cannot be read.
     */
    public static DownloadInfo fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            DownloadInfo info = new DownloadInfo();
            info.id = object.optInt("id");
            info.status = object.optInt("status");
            info.curBytes = object.optLong("cur_bytes");
            info.totalBytes = object.optLong("total_bytes");
            info.transientSpeed = object.optInt("transient_speed");
            info.url = object.optString("url");
            info.savePath = object.optString("save_path");
            info.fileName = object.optString("file_name");
            info.showNotification = object.optBoolean("show_notification");
            info.notificationName = object.optString("notification_name");
            info.errorCode = object.optInt("error_code");
            info.errorMsg = object.optString("error_msg");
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

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public String getNotificationName() {
        return notificationName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
