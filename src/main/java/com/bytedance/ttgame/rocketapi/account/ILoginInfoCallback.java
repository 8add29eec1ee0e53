package com.bytedance.ttgame.rocketapi.account;

/**
 * Answer of getLatestUserInfo.
 */
public interface ILoginInfoCallback {
    void onResult(LatestUserInfo latestUserInfo);
}
