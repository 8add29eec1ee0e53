package com.bytedance.hades.downloader.api.data;

import com.bytedance.hades.downloader.api.listener.IDownloadListener;
import com.bytedance.hades.downloader.api.listener.IDownloadMultiListener;

import java.util.List;

/**
 * Several tasks downloaded as one, with one notification.
 */
public class DownloadMultiConfig {
    private final List<DownloadConfig> configList;
    private boolean showNotification;
    private String notificationName = "";
    private boolean autoResume;
    private IDownloadListener downloadListener;
    private IDownloadMultiListener downloadMultiListener;

    public DownloadMultiConfig(List<DownloadConfig> configList) {
        this.configList = configList;
    }

    public List<DownloadConfig> getConfigList() {
        return configList;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public DownloadMultiConfig setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public String getNotificationName() {
        return notificationName;
    }

    public DownloadMultiConfig setNotificationName(String notificationName) {
        this.notificationName = notificationName;
        return this;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public DownloadMultiConfig setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
        return this;
    }

    /**
     * Hears each sub-task that has no listener of its own.
     */
    public IDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public DownloadMultiConfig setDownloadListener(IDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    public IDownloadMultiListener getDownloadMultiListener() {
        return downloadMultiListener;
    }

    public DownloadMultiConfig setDownloadMultiListener(IDownloadMultiListener downloadMultiListener) {
        this.downloadMultiListener = downloadMultiListener;
        return this;
    }
}
