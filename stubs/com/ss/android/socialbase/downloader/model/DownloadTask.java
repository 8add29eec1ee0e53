// Stand-in for the socialbase downloader library: a download built step by step, run on its own thread over HTTP.
package com.ss.android.socialbase.downloader.model;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    private final Downloader downloader;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;
    private String name;
    private String savePath;
    private int retryCount;
    private IDownloadListener listener;

    public DownloadTask(Downloader downloader) {
        this.downloader = downloader;
    }

    public DownloadTask url(String url) { this.url = url; return this; }

    public DownloadTask name(String name) { this.name = name; return this; }

    public DownloadTask savePath(String savePath) { this.savePath = savePath; return this; }

    public DownloadTask retryCount(int retryCount) { this.retryCount = retryCount; return this; }

    public DownloadTask mainThreadListener(IDownloadListener listener) { this.listener = listener; return this; }

    /** Starts the download; returns its id (the one getDownloadId gives for url and savePath). */
    public int download() {
        int id = downloader.getDownloadId(url, savePath);
        DownloadInfo info = new DownloadInfo(id, url, new File(savePath, name).getAbsolutePath());
        Thread thread = new Thread(() -> run(info), "download-" + id);
        downloader.register(id, thread);
        post(() -> listener.onStart(info));
        thread.start();
        return id;
    }

    private void run(DownloadInfo info) {
        for (int attempt = 0; ; attempt++) {
            try {
                fetch(info);
                post(() -> listener.onSuccessed(info));
                return;
            } catch (InterruptedException e) {
                post(() -> listener.onCanceled(info));
                return;
            } catch (Exception e) {
                BaseException failure = new BaseException(e.getMessage(), e);
                if (attempt >= retryCount) {
                    post(() -> listener.onFailed(info, failure));
                    return;
                }
                post(() -> listener.onRetry(info, failure));
            } finally {
                downloader.unregister(info.getId());
            }
        }
    }

    private void fetch(DownloadInfo info) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            info.totalBytes = connection.getContentLengthLong();
            info.curBytes = 0;
            File target = new File(info.getTargetFilePath());
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    out.write(buffer, 0, read);
                    info.curBytes += read;
                    if (info.totalBytes > 0) {
                        post(() -> listener.onProgress(info));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void post(Runnable runnable) {
        if (listener != null) {
            main.post(runnable);
        }
    }
}
