/*
 * Holds fixed constants for the common SDK module: artifact id, a false debug flag, build type,
 * package name and version name.
 */
package com.bytedance.sdk.open.common;

public final class CommonBuildConfig {
    public static final String ARTIFACT_ID = "opensdk-common-internal";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.bytedance.sdk.open.aweme";
    public static final String VERSION_NAME = "0.3.4.0";
}
