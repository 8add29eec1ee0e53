package com.bytedance.ttgame.channel.account;

/**
 * Server codes of a channel login that the user must read before going on: the account or the
 * device is banned, or the account is frozen. These are shown in a dialog (with an appeal link
 * when the server sends one) instead of a toast.
 */
public final class ChannelLoginErrorCode {
    public static final int ACCOUNT_BANNED = -5001;
    public static final int DEVICE_BANNED = -5002;
    public static final int ACCOUNT_FROZEN = -5003;

    private ChannelLoginErrorCode() {
    }

    public static boolean isFailNeedDialog(int serverCode) {
        return serverCode == ACCOUNT_BANNED || serverCode == DEVICE_BANNED || serverCode == ACCOUNT_FROZEN;
    }
}
