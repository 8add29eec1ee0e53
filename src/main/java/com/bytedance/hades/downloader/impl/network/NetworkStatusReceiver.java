package com.bytedance.hades.downloader.impl.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bytedance.hades.downloader.impl.DownloaderImpl;

/**
 * Tells the engine of each connectivity change, so it can pause Wi-Fi-only tasks or resume them.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloaderImpl.isInitialized()) {
            DownloaderImpl.getInstance().notifyNetworkChange(NetworkStatusUtils.getNetworkType(context));
        }
    }
}
