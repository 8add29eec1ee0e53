/*
 * Handles the result of a device-info fetch started when the graph level is 1. A success stores
 * the returned device id in HamletApplication.deviceId. Either outcome then shows SplashActivity's
 * device-intercept dialog with the RAM figure carried by the GraphLevelCallback.
 */
package com.jalrofen.together.activity;

import com.bytedance.ttgame.rocketapi.callback.GSDKDeviceInfoUpdateCallback;
import com.jalrofen.together.HamletApplication;

class DeviceInfoCallback implements GSDKDeviceInfoUpdateCallback {
    final GraphLevelCallback graphLevelCallback;

    DeviceInfoCallback(GraphLevelCallback callback) {
        graphLevelCallback = callback;
    }

    @Override
    public void onSuccess(String deviceId, String extra) {
        HamletApplication.deviceId = deviceId;
        graphLevelCallback.activity.showDeviceIntercept(graphLevelCallback.selfRamGb);
    }

    @Override
    public void onFail(int errorId, String errorMessage) {
        graphLevelCallback.activity.showDeviceIntercept(graphLevelCallback.selfRamGb);
    }
}
