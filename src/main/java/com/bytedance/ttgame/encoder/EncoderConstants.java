/*
 * Holds fixed values for the encoder module: a debug switch that is off, the module's package name
 * and its build type.
 */
package com.bytedance.ttgame.encoder;

/**
 * 当前模块的常量集合
 *
 */
public final class EncoderConstants {

    /**
     * 控制调试是否开启
     */
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.bytedance.ttgame.encoder";

    public static final String BUILD_TYPE = "release";


}
