package com.bytedance.ttgame.rocketapi.account;

/**
 * Told when the user closes the login panel without logging in.
 */
public interface IPanelCallback {
    void OnPanelClosedByUser();
}
