/*
 * Single shared extension of the base core data that also keeps the channel config and the latest
 * log session value reported by AppLog through its session hook. The three-argument init runs the
 * base init and then stores the channel config, and the getters expose this shared state to
 * callers.
 */
package com.bytedance.ttgame.core.coredata;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.ss.android.common.applog.AppLog;

import java.util.Map;

import org.json.JSONObject;

public class SdkCoreData extends BaseSdkCoreData implements AppLog.ILogSessionHook {
    private static final SdkCoreData sInstance = new SdkCoreData();
    /**
     * Volatile so a value set in the batch-event callback is visible to readers on other threads,
     * and null until the first batch event.
     */
    private volatile String mSessionValue;

    private SdkCoreData() {

    }

    public static SdkCoreData getInstance() {
        return sInstance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Map<String, Object> getChannelConfig() {
        return channelConfig;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public String getSessionValue() {
        return mSessionValue;
    }

    public void init(Context context, SdkConfig config, Map<String, Object> channelConfig) {
        super.init(context, config);
        // The channel config is stored even when the base init returned early on a null context.
        this.channelConfig = channelConfig;
    }


    @Override
    public void onLogSessionStart(long sessionId) {

    }

    @Override
    public void onLogSessionBatchEvent(long sessionId, String sessionValue, JSONObject eventJson) {
        // Only batch events update the value, while start and terminate leave it as is.
        mSessionValue = sessionValue;
    }

    @Override
    public void onLogSessionTerminate(long sessionId, String sessionValue, JSONObject logJson) {

    }


    //******************************** GET & SET *****************************//

    public void setConfig(SdkConfig config) {
        this.config = config;
        // Applies the same gameId fallback as init because setConfig replaces the config directly,
        // and config must be non-null here.
        if (TextUtils.isEmpty(this.config.gameId)) {
            this.config.gameId = this.config.appId;
        }
    }

}
