package com.bytedance.ttgame.rocketapi.callback;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of the SDK's init.
 */
public interface InitCallback {

    void onSuccess(InitResult initResult);

    void onFailed(GSDKError gsdkError);
}
