// Stand-in for the socialbase downloader: a download's id, target file and byte counts.
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    private final int id;
    private final String url;
    private final String savePath;
    private final String name;
    volatile long curBytes;
    volatile long totalBytes;

    DownloadInfo(int id, String url, String savePath, String name) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getName() {
        return name;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
