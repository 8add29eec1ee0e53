// Stand-in for the socialbase downloader: a download request (URL, file name and folder, retries,
// main-thread listener); download() fetches it over HttpURLConnection on a worker thread. When the
// "loopback.server" setting holds a base URL, the request goes to that server instead of the URL's host.
package com.ss.android.socialbase.downloader.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;
    private String name;
    private String savePath;
    private int retryCount;
    private IDownloadListener listener;
    private volatile boolean canceled;
    private DownloadInfo info;

    public DownloadTask(Context context) {
        this.context = context;
    }

    public DownloadTask url(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask name(String name) {
        this.name = name;
        return this;
    }

    public DownloadTask savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadTask retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public DownloadTask mainThreadListener(IDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the download; returns its id (the same one Downloader.getDownloadId gives). */
    public int download() {
        info = new DownloadInfo(Downloader.getInstance(context).getDownloadId(url, savePath), url, savePath, name);
        Downloader.getInstance(context).register(info.getId(), this);
        post(l -> l.onPrepare(info));
        new Thread(this::run, "socialbase-download-" + info.getId()).start();
        return info.getId();
    }

    public void cancel() {
        canceled = true;
    }

    private void run() {
        post(l -> l.onFirstStart(info));
        post(l -> l.onStart(info));
        File file = new File(savePath, name);
        for (int attempt = 0; ; attempt++) {
            try {
                fetch(file);
                if (canceled) {
                    file.delete();
                    post(l -> l.onCanceled(info));
                } else {
                    post(l -> l.onSuccessed(info));
                    post(l -> l.onFirstSuccess(info));
                }
                break;
            } catch (IOException e) {
                BaseException error = new BaseException(1000, e.toString());
                if (attempt >= retryCount) {
                    file.delete();
                    post(l -> l.onFailed(info, error));
                    break;
                }
                post(l -> l.onRetry(info, error));
            }
        }
        Downloader.getInstance(context).unregister(info.getId());
    }

    private void fetch(File file) throws IOException {
        URL target = new URL(url);
        String server = System.getProperty("loopback.server");
        if (server != null && !server.isEmpty()) {
            URL base = new URL(server);
            target = new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            info.totalBytes = connection.getContentLengthLong();
            info.curBytes = 0;
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while (!canceled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.curBytes += read;
                    if (info.totalBytes > 0) {
                        post(l -> l.onProgress(info));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private interface Event {
        void send(IDownloadListener listener);
    }

    private void post(Event event) {
        IDownloadListener l = listener;
        if (l != null) {
            main.post(() -> event.send(l));
        }
    }
}
