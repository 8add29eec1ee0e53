/*
 * Lazily starts one named background thread with its own Looper and runs posted Runnables on it
 * through a Handler. The constructor blocks until that thread has created the Handler, so post
 * never sees it unset. Interrupts received during the wait are remembered and re-set on the
 * calling thread afterwards.
 */
package com.bytedance.ttgame.ender.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class ThreadMonitor {
    private Handler handler;
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private static ThreadMonitor instance;

    private ThreadMonitor(){
        Thread monitorThread = new Thread(() -> {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            handler = new Handler();
            handlerReady.countDown();

            Looper.loop();
        });
        monitorThread.setName("Engine Thread Monitor");
        monitorThread.start();
        boolean interrupted = false;
        while (true) {
            try {
                handlerReady.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Synchronized so that concurrent first calls start only one monitor thread.
     */
    public static synchronized ThreadMonitor instance(){
        if(instance == null){
            instance = new ThreadMonitor();
        }
        return instance;
    }

    public boolean post(Runnable callbackEngineStartEnd) {
        // Returns Handler.post's result, which is false when the looper is exiting.
        return handler.post(callbackEngineStartEnd);
    }
}
