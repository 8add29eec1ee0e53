/*
 * Constants describing the provider library's build: a release build with debugging off, its
 * package name, and its version code and name.
 */
package com.bytedance.ttgame.provider;

public final class ProviderBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.provider";
    public static final int VERSION_CODE = 2020056;
    public static final String VERSION_NAME = "2.2.0-rc.6";
}
