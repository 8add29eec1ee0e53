/*
 * Receives the graph-level reply that SplashActivity.checkRamAndGraphLevel requests once the
 * device has passed the RAM check. Every outcome first records the request's elapsed time through
 * reportCost. Level 1 starts a device-info fetch, and its DeviceInfoCallback reads this object's
 * activity and selfRamGb; any other level, null data or a failure continues the launch with
 * checkVersion.
 */
package com.jalrofen.together.activity;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.jalrofen.together.model.GraphLevel;
import com.jalrofen.together.net.ResultCallback;

class GraphLevelCallback implements ResultCallback<GraphLevel> {

    final SplashActivity activity;
    final long startMs;
    final double selfRamGb;

    GraphLevelCallback(SplashActivity activity, long startMs, double selfRamGb) {
        this.activity = activity;
        this.startMs = startMs;
        this.selfRamGb = selfRamGb;
    }

    @Override
    public void onSuccess(@Nullable GraphLevel data, int code, String msg) {
        activity.reportCost("getGraphLevel", startMs);
        if (data != null) {
            activity.logDebug("getGraphLevel level:" + data.getLevel());
            if (data.getLevel() == 1) {
                // Both results of this fetch end in the intercept dialog, so a level-1 device
                // never reaches checkVersion.
                Rocket.getInstance().fetchDeviceInfo(5000, new DeviceInfoCallback(this));
            } else {
                activity.checkVersion();
            }
        } else {
            activity.logError("getGraphLevel data == null");
            activity.checkVersion();
        }

    }

    @Override
    public void onFailure(@Nullable GraphLevel data, int code, String msg) {
        activity.reportCost("getGraphLevel", startMs);
        activity.logError("get graph level fail");
        activity.checkVersion();
    }

}
