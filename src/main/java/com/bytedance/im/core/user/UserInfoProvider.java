/*
 * Keeps one replaceable, process-wide provider of the current user's uid, sec uid and enabled
 * flag. The base methods return -1, an empty string and false until a subclass is installed.
 */
package com.bytedance.im.core.user;

public class UserInfoProvider {

    private static UserInfoProvider instance;

    // Falls back to a default provider without storing it
    public static UserInfoProvider getInstance() {
        return instance != null ? instance : new UserInfoProvider();
    }

    public static void setInstance(UserInfoProvider instance) {
        UserInfoProvider.instance = instance;
    }

    public boolean isEnabled() {
        return false;
    }

    public long getUid() {
        return -1;
    }

    public String getSecUid() {
        return "";
    }
}
