// Stand-in for the socialbase downloader: builds download tasks and cancels running ones by id
// (the id is made of the URL and the save folder).
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader {
    private static volatile Downloader instance;
    private final Context context;
    private final Map<Integer, DownloadTask> running = new ConcurrentHashMap<>();

    private Downloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Downloader getInstance(Context context) {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader(context);
                }
            }
        }
        return instance;
    }

    public static DownloadTask with(Context context) {
        return new DownloadTask(getInstance(context).context);
    }

    public int getDownloadId(String url, String savePath) {
        return (url + "|" + savePath).hashCode();
    }

    public void cancel(int id) {
        DownloadTask task = running.get(id);
        if (task != null) {
            task.cancel();
        }
    }

    public void register(int id, DownloadTask task) {
        running.put(id, task);
    }

    public void unregister(int id) {
        running.remove(id);
    }
}
