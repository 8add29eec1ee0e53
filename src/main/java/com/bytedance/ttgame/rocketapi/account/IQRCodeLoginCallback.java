package com.bytedance.ttgame.rocketapi.account;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Outcome of authorizing another device's login by QR code. status 0: the user allowed it,
 * 1: the user refused.
 */
public interface IQRCodeLoginCallback {
    void authorizeSuccess(int status);

    void authorizeFailed(GSDKError gsdkError);
}
