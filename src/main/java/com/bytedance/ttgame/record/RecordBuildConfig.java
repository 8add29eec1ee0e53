/*
 * Constants describing the record library's build: a release build with debugging disabled.
 */
package com.bytedance.ttgame.record;

public final class RecordBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.record";
    public static final String BUILD_TYPE = "release";
}
