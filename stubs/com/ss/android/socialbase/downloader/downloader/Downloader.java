// Stand-in for the socialbase downloader library: starts downloads and cancels them by id.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader {
    private static Downloader instance;
    private final Map<Integer, Thread> running = new ConcurrentHashMap<>();

    public static synchronized Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public static DownloadTask with(Context context) {
        return new DownloadTask(getInstance(context));
    }

    public int getDownloadId(String url, String savePath) {
        return (url + File.separator + savePath).hashCode();
    }

    public void cancel(int id) {
        Thread thread = running.get(id);
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void register(int id, Thread thread) {
        running.put(id, thread);
    }

    public void unregister(int id) {
        running.remove(id);
    }
}
