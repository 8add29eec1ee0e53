// Stand-in for the TikTok OpenSDK: keeps the config and makes the API object for an activity.
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;

public final class TikTokOpenApiFactory {
    private static TikTokOpenConfig config;

    private TikTokOpenApiFactory() {
    }

    public static boolean init(TikTokOpenConfig openConfig) {
        if (openConfig == null || openConfig.clientKey == null || openConfig.clientKey.isEmpty()) {
            return false;
        }
        config = openConfig;
        return true;
    }

    public static TikTokOpenApi create(Activity activity) {
        return config == null ? null : new TikTokOpenApi(activity, config.clientKey);
    }
}
