package com.bytedance.hades.downloader.api.data;

import com.bytedance.hades.downloader.api.listener.IDownloadListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One download task as the engine takes it (toJson); the listener stays on the Java side.
 */
public class DownloadConfig {
    private String url;
    private List<String> urlList;
    private String savePath;
    private String fileName;
    private String md5;
    private long expectFileLength;
    private boolean onlyWifi;
    private long throttleNetSpeed;
    private String taskKey;
    private boolean preCheckFileLength;
    private int retryCount = 3;
    private boolean autoResume;
    private long startOffset;
    private long endOffset = -1;
    private boolean showNotification;
    private String notificationName = "";
    private IDownloadListener downloadListener;

    public DownloadConfig(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public DownloadConfig setUrlList(List<String> urlList) {
        this.urlList = urlList;
        return this;
    }

    public DownloadConfig setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadConfig setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadConfig setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public DownloadConfig setExpectFileLength(long expectFileLength) {
        this.expectFileLength = expectFileLength;
        return this;
    }

    public DownloadConfig setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
        return this;
    }

    public DownloadConfig setThrottleNetSpeed(long throttleNetSpeed) {
        this.throttleNetSpeed = throttleNetSpeed;
        return this;
    }

    public DownloadConfig setTaskKey(String taskKey) {
        this.taskKey = taskKey;
        return this;
    }

    public DownloadConfig setPreCheckFileLength(boolean preCheckFileLength) {
        this.preCheckFileLength = preCheckFileLength;
        return this;
    }

    public DownloadConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public DownloadConfig setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
        return this;
    }

    public DownloadConfig setStartOffset(long startOffset) {
        this.startOffset = startOffset;
        return this;
    }

    public DownloadConfig setEndOffset(long endOffset) {
        this.endOffset = endOffset;
        return this;
    }

    public DownloadConfig setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadConfig setNotificationName(String notificationName) {
        this.notificationName = notificationName;
        return this;
    }

    public IDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public DownloadConfig setDownloadListener(IDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", url);
        if (urlList != null) {
            json.put("url_list", new JSONArray(urlList));
        }
        json.put("save_path", savePath);
        json.put("file_name", fileName);
        json.put("md5", md5);
        json.put("expect_file_length", expectFileLength);
        json.put("only_wifi", onlyWifi);
        json.put("throttle_net_speed", throttleNetSpeed);
        json.put("task_key", taskKey);
        json.put("pre_check_file_length", preCheckFileLength);
        json.put("retry_count", retryCount);
        json.put("auto_resume", autoResume);
        json.put("start_offset", startOffset);
        json.put("end_offset", endOffset);
        json.put("show_notification", showNotification);
        json.put("notification_name", notificationName);
        return json;
    }

    /**
     * "{}" when the config cannot be written.
     */
    public String toJsonStr() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }
}
