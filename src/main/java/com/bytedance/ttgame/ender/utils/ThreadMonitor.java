package com.bytedance.ttgame.ender.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadMonitor {
    private Handler handler;
    private static ThreadMonitor instance;

    private ThreadMonitor(){
        Thread monitorThread = new Thread(() -> {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            handler = new Handler();

            Looper.loop();
        });
        monitorThread.setName("Engine Thread Monitor");
        monitorThread.start();
    }

    public static ThreadMonitor instance(){
        if(instance == null){
            instance = new ThreadMonitor();
        }
        return instance;
    }

    public boolean post(Runnable callbackEngineStartEnd) {
        return handler.post(callbackEngineStartEnd);
    }
}
