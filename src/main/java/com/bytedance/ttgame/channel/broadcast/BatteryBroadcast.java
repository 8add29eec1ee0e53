package com.bytedance.ttgame.channel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Tells its callback whether the device is charging each time the battery state changes.
 */
public class BatteryBroadcast extends BroadcastReceiver {

    private final com.bytedance.ttgame.rocketapi.callback.StateChangedCallback callback;

    public BatteryBroadcast(com.bytedance.ttgame.rocketapi.callback.StateChangedCallback callback) {
        this.callback = callback;
    }

    public IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        if (callback != null) {
            callback.stateChanged(charging);
        }
    }
}
