package com.bytedance.ttgame.rocketapi.callback;

import com.bytedance.ttgame.base.GSDKError;

public interface QuerySdkOpenIdCallback {

    void onSuccess(String sdkOpenId);

    void onFailed(GSDKError gsdkError);
}
