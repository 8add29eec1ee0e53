package com.bytedance.ttgame.sdk.module.account.login.utils;

/**
 * Whether the login panel may be closed by the user (from the account config).
 */
public final class LoginPanelManager {
    private static volatile boolean canBeClosed = true;

    private LoginPanelManager() {
    }

    public static boolean isCanBeClosed() {
        return canBeClosed;
    }

    public static void setCanBeClosed(boolean closable) {
        canBeClosed = closable;
    }
}
