package com.bytedance.hades.downloader.api;

import com.bytedance.hades.downloader.api.data.DownloadConfig;
import com.bytedance.hades.downloader.api.data.DownloadInfo;
import com.bytedance.hades.downloader.api.data.DownloadMultiConfig;
import com.bytedance.hades.downloader.api.data.DownloadMultiInfo;
import com.bytedance.hades.downloader.api.listener.IDownloadListener;
import com.bytedance.hades.downloader.api.listener.IDownloadMultiListener;
import com.bytedance.hades.downloader.impl.DownloaderImpl;

/**
 * The download engine's API. Ids returned by create/download are task ids; those of the multi
 * calls are multi ids. -1 means the task could not be made.
 */
public abstract class Downloader {

    /**
     * The engine set up by DownloaderImpl.init; throws until init has run.
     */
    public static Downloader getInstance() {
        return DownloaderImpl.getInstance();
    }

    public abstract int create(DownloadConfig downloadConfig);

    public abstract int download(DownloadConfig downloadConfig);

    public abstract int downloadMulti(DownloadMultiConfig downloadMultiConfig);

    public abstract int create(DownloadMultiConfig downloadMultiConfig);

    public abstract int getMultiDownloadId(DownloadMultiConfig downloadMultiConfig);

    public abstract void registerDownloadListener(int id, IDownloadListener listener);

    public abstract void unRegisterDownloadListener(int id);

    public abstract void registerDownloadMultiListener(int id, IDownloadMultiListener listener);

    public abstract void unRegisterDownloadMultiListener(int id);

    public abstract DownloadInfo getDownloadInfo(int id);

    public abstract DownloadMultiInfo getDownloadMultiInfo(int id);

    public abstract int getDownloadId(String url, String savePath, String fileName, String taskKey);

    public abstract void setOnlyWifi(int id, boolean onlyWifi);

    public abstract void pause(int id);

    public abstract void start(int id);

    public abstract void cancel(int id, boolean shouldDelete);

    public abstract void setThrottleNetSpeed(int id, int speed);

    public abstract void setThrottleNetSpeed(int id, int speed, int kbps, boolean readOrWrite);

    public abstract boolean isDownloading(int id);

    public abstract void setLogPriority(int priority);
}
