package com.bytedance.ttgame.sdk.module.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bytedance.common.utility.NetworkUtils;

/**
 * Tells its listener whether a network is available each time connectivity changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface INetworkAvailable {
        void isAvailable(boolean isAvailable);
    }

    private final INetworkAvailable listener;

    public NetworkChangeReceiver(INetworkAvailable listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.isAvailable(NetworkUtils.isNetworkAvailable(context));
        }
    }
}
