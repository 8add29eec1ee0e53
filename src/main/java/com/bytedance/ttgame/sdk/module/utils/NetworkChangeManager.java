package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkChangeManager {

    private static final NetworkChangeManager INSTANCE = new NetworkChangeManager();

    public static NetworkChangeManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, NetworkChangeReceiver.INetworkAvailable listener) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.registerReceiver(new NetworkChangeReceiver(listener),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
