package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.core.SdkConfig;

/**
 * Applies the debug switches stored by the debug API (setDebug, setSandboxEnable, setBOEEnable)
 * to the config parsed at this start: a switch that is on overrides the config file.
 */
public class DebugSdkUtils {

    public static void setEnvironment(SdkConfig sdkConfig, Context context) {
        DebugFlagManager.get().init(context);
        if (sdkConfig == null) {
            return;
        }
        sdkConfig.mIsDebug = sdkConfig.mIsDebug || DebugSwitchInfo.isDebugFlagOpen(context);
        sdkConfig.mIsSandBox = sdkConfig.mIsSandBox || DebugSwitchInfo.isSandBoxFlagOpen(context);
        sdkConfig.mIsBoe = sdkConfig.mIsBoe || DebugSwitchInfo.isBoeFlagOpen(context);
    }
}
