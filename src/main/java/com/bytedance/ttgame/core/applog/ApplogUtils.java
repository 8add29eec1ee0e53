package com.bytedance.ttgame.core.applog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.sdk.module.location.model.Location;
import com.ss.android.common.applog.AppLog;

/**
 * The SDK's side of AppLog: the channel it reports, and the custom headers (SDK version, patch
 * version, location, emulator) every AppLog request carries.
 */
public class ApplogUtils {

    private static final Bundle sCustomHeaders = new Bundle();
    private static volatile Context sContext;
    private static volatile SdkConfig sSdkConfig;

    public static void init(Context context, SdkConfig sdkConfig) {
        sContext = context.getApplicationContext();
        sSdkConfig = sdkConfig;
        updateCustomHeaders();
    }

    /** channel_data (written by the store build) wins over channel; "GooglePlay" when neither. */
    public static String getChannel(Context context, SdkConfig sdkConfig) {
        if (sdkConfig == null) {
            return "GooglePlay";
        }
        if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
            return sdkConfig.channel_data;
        }
        return StringUtil.isNullOrEmpty(sdkConfig.channel) ? "GooglePlay" : sdkConfig.channel;
    }

    /** No Adjust attribution library is part of this build, so there is no Adjust device id. */
    public static String getAdjustDid() {
        return null;
    }

    public static String getAppsFlyerUID(Context context) {
        IGameSdkConfigService configService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        return configService != null ? configService.getAppsFlyerUID() : null;
    }

    public static Bundle getCustomHeaders() {
        synchronized (sCustomHeaders) {
            return new Bundle(sCustomHeaders);
        }
    }

    public static void updateCustomHeaders() {
        IGameSdkConfigService configService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        synchronized (sCustomHeaders) {
            if (configService != null) {
                putIfPresent("sdk_version", configService.getSdkVersion());
                putIfPresent("gm_patch_version", configService.getGMPatchVersion());
            }
            SdkConfig sdkConfig = sSdkConfig;
            if (sdkConfig != null) {
                putIfPresent("game_id", TextUtils.isEmpty(sdkConfig.gameId) ? sdkConfig.appId : sdkConfig.gameId);
            }
        }
        pushHeaders();
    }

    public static void updateCustomHeadersLocation(Location location) {
        if (location == null) {
            return;
        }
        synchronized (sCustomHeaders) {
            putIfPresent("country", location.getCountry());
            putIfPresent("country_code", location.getCountryCode());
            putIfPresent("province", location.getProvince());
            putIfPresent("city", location.getCity());
            putIfPresent("district", location.getDistrict());
        }
        pushHeaders();
    }

    public static void updateCustomHeadersEmulator(int isEmulator, String emulatorType) {
        synchronized (sCustomHeaders) {
            sCustomHeaders.putInt("is_emulator", isEmulator);
            putIfPresent("emulator_type", emulatorType);
        }
        pushHeaders();
    }

    private static void putIfPresent(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            sCustomHeaders.putString(key, value);
        }
    }

    private static void pushHeaders() {
        AppLog.setCustomerHeader(getCustomHeaders());
    }
}
