package com.bytedance.ttgame.rocketapi.account;

/**
 * Answer of an account switch. onLogout runs when the user logged the current account out from
 * the switch panel instead of switching.
 */
public interface ISwitchCallback<T> extends IAccountCallback<T> {
    void onLogout(T result);
}
