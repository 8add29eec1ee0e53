package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

/**
 * The data centre the game's config chose, for the endpoints that differ by region.
 */
public class I18nUtils {

    private static final int REGION_AMERICA = 20;
    private static volatile SdkConfig sSdkConfig;

    public static void init(Context context, SdkConfig sdkConfig) {
        sSdkConfig = sdkConfig;
    }

    public static boolean isAmerica() {
        SdkConfig config = sSdkConfig;
        return config != null && config.serverRegion == REGION_AMERICA;
    }
}
