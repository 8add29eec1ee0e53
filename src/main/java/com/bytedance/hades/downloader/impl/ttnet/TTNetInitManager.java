package com.bytedance.hades.downloader.impl.ttnet;

import android.content.Context;
import android.util.Log;

import com.bytedance.hades.downloader.api.DownloaderDepend;
import com.bytedance.ttnet.TTNetInit;

/**
 * The engine's connections go over TTNet when the host has set it up, and over OkHttp otherwise.
 */
public class TTNetInitManager {
    private static volatile boolean sTTNetReady;

    public static void initTTNet(Context context, DownloaderDepend depend) {
        sTTNetReady = TTNetInit.getTTNetDepend() != null;
        if (!sTTNetReady) {
            Log.i("Hades-J", "TTNet not set up by the host; downloads use OkHttp");
        }
    }

    public static boolean isTTNetReady() {
        return sTTNetReady;
    }
}
