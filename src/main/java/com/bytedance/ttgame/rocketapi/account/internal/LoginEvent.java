package com.bytedance.ttgame.rocketapi.account.internal;

/**
 * Posted on EventBus after a successful channel login.
 */
public class LoginEvent {
}
