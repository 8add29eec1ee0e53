package com.bytedance.ttgame.channel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its callback whether a wired headset is plugged in each time that changes.
 */
public class HeadsetBroadcast extends BroadcastReceiver {

    private final com.bytedance.ttgame.rocketapi.callback.StateChangedCallback callback;

    public HeadsetBroadcast(com.bytedance.ttgame.rocketapi.callback.StateChangedCallback callback) {
        this.callback = callback;
    }

    public IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.stateChanged(intent.getIntExtra("state", 0) == 1);
        }
    }
}
