package com.bytedance.ttgame.sdk.module.account.api;

/**
 * Posted on EventBus when an account screen ends: its result and which screen it was (1 login
 * panel, 2 switch panel, 3 account management, 6 login without UI, 7 bind without UI, 8 connect
 * account, 10 unbind, 11 forced rebind, 80 data migration).
 */
public class LoginStatusEvent {
    public final TTUserInfoResult result;
    public final int type;

    public LoginStatusEvent(TTUserInfoResult result, int type) {
        this.result = result;
        this.type = type;
    }
}
