// Stand-in for the socialbase downloader library: one download's state.
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    private final int id;
    private final String url;
    private final String targetFilePath;
    volatile long curBytes;
    volatile long totalBytes;

    DownloadInfo(int id, String url, String targetFilePath) {
        this.id = id;
        this.url = url;
        this.targetFilePath = targetFilePath;
    }

    public int getId() { return id; }

    public String getUrl() { return url; }

    public String getTargetFilePath() { return targetFilePath; }

    public long getCurBytes() { return curBytes; }

    public long getTotalBytes() { return totalBytes; }
}
