package com.bytedance.ttgame.rocketapi;

import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

/**
 * Called reflectively from the host Application's attachBaseContext, once MultiDex is installed:
 * runs the SDK's attach-time init (registry context, config, cache, boot tasks, log, lifecycle).
 */
public class RocketApplicationPartition {

    public static void attachBaseContextAfterMultiDexInstall(Context context) {
        // The registry's asset loaders need the context before the facade can be found.
        ModuleManager.INSTANCE.setAppContext(context);
        IRocketApi rocketApi = ModuleManager.INSTANCE.getPublicService(IRocketApi.class);
        if (rocketApi == null) {
            Log.e("gsdk_init", "can not find IRocketApi impl");
            return;
        }
        rocketApi.initAfterAttachBaseContext(context);
    }
}
