package com.bytedance.ttgame.rocketapi.callback;

import com.bytedance.ttgame.base.GSDKError;

public interface IEmulatorCallback<T> {

    void onSuccess(T isEmulator, String emulatorBrand);

    void onFailed(GSDKError gsdkError);
}
