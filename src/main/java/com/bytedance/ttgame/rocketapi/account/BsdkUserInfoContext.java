package com.bytedance.ttgame.rocketapi.account;

/**
 * The logged-in user as other modules see it; empty strings when nobody is logged in.
 */
public interface BsdkUserInfoContext {
    String getUserId();

    String getUserType();
}
