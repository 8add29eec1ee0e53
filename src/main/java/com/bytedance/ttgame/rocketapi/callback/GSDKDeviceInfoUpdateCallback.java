package com.bytedance.ttgame.rocketapi.callback;

/**
 * Answer of fetchDeviceInfo: the device id and install id once registered, or why not.
 */
public interface GSDKDeviceInfoUpdateCallback {

    void onSuccess(String did, String iid);

    void onFail(int code, String message);
}
