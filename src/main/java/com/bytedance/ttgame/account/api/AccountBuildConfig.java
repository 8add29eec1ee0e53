/*
 * Holds fixed constants for the account API module: DEBUG is false, VERSION_CODE is -1, and build
 * type, channel, version name and package name are fixed strings.
 */
package com.bytedance.ttgame.account.api;

public final class AccountBuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "i18n";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "35.0.0";
    public static final String PACKAGE_NAME = "com.bytedance.ttgame.account.api";
}
