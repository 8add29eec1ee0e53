/*
 * Holds process-wide SDK state: the application context and SDK config stored by init, plus the
 * network availability flag and the last memory trim level, which init keeps current by
 * registering a network listener and component callbacks. init must run before getEnv, because
 * getEnv reads config without a null check. When the trim level reaches running-critical, a memory
 * warning log goes out through the core internal service if one is registered. isDebug falls back
 * to a stored preference flag when the config does not turn debug on.
 */
package com.bytedance.ttgame.core.coredata;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeManager;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

import java.util.Map;

import org.json.JSONObject;

public class BaseSdkCoreData {

    private static final String BOE = "boe";
    private static final String SANDBOX = "sandbox";
    private static final String ON_LINE = "online";

    public static Context appContext;
    /**
     * Static and starts true, so reads made before the network listener first reports return
     * available.
     */
    private static boolean isNetworkAvailable = true;
    public Map<String, Object> channelConfig;
    public SdkConfig config;
    /**
     * Holds the last level passed to onTrimMemory and stays 0 until the first callback.
     */
    private int memoryLevel = 0;
    private boolean enableCronet = true;
    private boolean enableCacheService = true;

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public String getEnv() {
        // Boe takes precedence over sandbox when both flags are set, and online is returned only
        // when neither is set.
        if (config.mIsBoe){
            return BOE;
        } else if (config.mIsSandBox){
            return SANDBOX;
        } else {
            return ON_LINE;
        }
    }

    public int getMemoryLevel() {
        return memoryLevel;
    }

    protected void init(Context context, SdkConfig config) {
        // A null context leaves appContext and config unset and registers no listeners.
        if (context == null) {
            return;
        }
        appContext = context;
        this.config = config;
        // A null or empty gameId falls back to appId, and this change is written into the caller's
        // config object itself.
        if (TextUtils.isEmpty(config.gameId)) {
            this.config.gameId = this.config.appId;
        }
        NetworkChangeManager.getInstance().register(context, new
                NetworkChangeReceiver.INetworkAvailable() {
                    @Override
                    public void isAvailable(boolean isAvailable) {
                        isNetworkAvailable = isAvailable;
                    }
                });
        appContext.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                memoryLevel = level;
                // Only the running-critical level sends the warning, while every other level just
                // updates memoryLevel.
                if (memoryLevel == TRIM_MEMORY_RUNNING_CRITICAL) {
                    ICoreInternalService iCoreInternalService = ModuleManager.INSTANCE.getService(ICoreInternalService.class);
                    // With no registered service, the warning is dropped and memoryLevel is still
                    // recorded.
                    if (iCoreInternalService != null) {
                        iCoreInternalService.sendLog("app_MemoryWarning", new JSONObject());
                    }
                }
            }

            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
                //ignore
            }

            @Override
            public void onLowMemory() {
                //ignore
            }
        });
    }

    public boolean isDebug() {
        boolean isOpen = false;
        try {
            if (this.config != null && this.config.mIsDebug) {
                isOpen = true;
            }
            else if (this.appContext != null) {
                SharedPreferences preferences = this.appContext.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE);
                isOpen = preferences.getBoolean("debug_flag_open", false);
            }
        } catch (Exception e) {
        }
        return isOpen;
    }

    public boolean isEnableCacheService() {
        return enableCacheService;
    }

    public boolean isEnableCronet() {
        return enableCronet;
    }

    public void setEnableCacheService(boolean enableCacheService) {
        this.enableCacheService = enableCacheService;
    }

    public void setEnableCronet(boolean enableCronet) {
        this.enableCronet = enableCronet;
    }
}
