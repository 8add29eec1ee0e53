package com.bytedance.ttgame.rocketapi.account;

/**
 * Outcome of the age gate: whether the user may go on.
 */
public interface IAgeGateCallback {
    void onResult(boolean isAllow);
}
