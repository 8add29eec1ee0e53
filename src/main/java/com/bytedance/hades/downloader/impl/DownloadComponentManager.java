package com.bytedance.hades.downloader.impl;

import android.content.Context;
import android.content.Intent;

import com.bytedance.hades.downloader.impl.notification.NotificationService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Shared pieces of the engine's Java side: the app context, the HTTP client its connections use,
 * the executor that reads response bodies, and the handler that keeps the download service up.
 */
public class DownloadComponentManager {
    private static volatile Context sAppContext;
    private static volatile OkHttpClient sDownloadClient;
    private static volatile ExecutorService sIOThreadExecutor;
    private static final DownloadServiceHandler sDownloadServiceHandler = new DownloadServiceHandler();

    public static void setAppContext(Context context) {
        if (context != null) {
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * Called by the engine with its connection thread count; the type is the engine's connection
     * kind, which is always served by OkHttp on the Java side.
     */
    public static synchronized void createDownloadClient(int threadNum, int type) {
        Dispatcher dispatcher = new Dispatcher();
        if (threadNum > 0) {
            dispatcher.setMaxRequests(threadNum);
            dispatcher.setMaxRequestsPerHost(threadNum);
        }
        sDownloadClient = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public static OkHttpClient getDownloadClient() {
        if (sDownloadClient == null) {
            synchronized (DownloadComponentManager.class) {
                if (sDownloadClient == null) {
                    createDownloadClient(0, 0);
                }
            }
        }
        return sDownloadClient;
    }

    public static ExecutorService getIOThreadExecutor() {
        if (sIOThreadExecutor == null) {
            synchronized (DownloadComponentManager.class) {
                if (sIOThreadExecutor == null) {
                    AtomicInteger count = new AtomicInteger();
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(),
                            r -> new Thread(r, "Hades-IO-" + count.incrementAndGet()));
                    executor.allowCoreThreadTimeOut(true);
                    sIOThreadExecutor = executor;
                }
            }
        }
        return sIOThreadExecutor;
    }

    public static DownloadServiceHandler getDownloadServiceHandler() {
        return sDownloadServiceHandler;
    }

    /**
     * Starts the downloader's service while tasks are queued, so the process keeps running them.
     */
    public static class DownloadServiceHandler {
        public void startService(Context context) {
            try {
                context.startService(new Intent(context, NotificationService.class));
            } catch (Throwable e) {
                // Background start limits: the tasks go on in the running process.
                e.printStackTrace();
            }
        }
    }
}
