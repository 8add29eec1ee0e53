package com.bytedance.ttgame.rocketapi.minors;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Answer of the minors' payment limit calls: the limit as the pay server states it.
 */
public interface IMinorsCallback {

    void onSuccess(String limitInfo);

    void onFailed(GSDKError gsdkError);
}
