/*
 * Exposes A/B-test operations to the game engine over a bridge tunnel. Each GBridgeMethod callName
 * maps a synchronous bridge call either onto IABTestService or onto the cached block list, and
 * each call looks up its service through ServiceManager. getBridgeTunnel reports the tunnel passed
 * to the constructor.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.abtest.api.IABTestService;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABTestModule implements BaseModule {
    private String mTunnel;

    public ABTestModule(String tunnel){
        mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    @GBridgeMethod(callName = "requestRegisterExperiment", sync = true)
    public boolean registerExperiment(@GBridgeParam("data") JSONObject data) {
        SdkLog.i("SdkInteraction", "registerExperiment");
        // optString yields "" for any missing field, so an incomplete request still reaches the
        // service, with empty strings in place of the absent values.
        String key = data.optString("key");
        String description = data.optString("description");
        String ower = data.optString("ower");
        String defaultValue = data.optString("defaultValue");
        boolean isBindUser = data.optBoolean("isBindUser", false);
        ServiceManager.get().getService(IABTestService.class).registerExperiment(key, description, ower, defaultValue, isBindUser);
        // Returns true once the service call returns, whatever the service did with the
        // experiment.
        return true;
    }

    @GBridgeMethod(callName = "requestGetExperiment", sync = true)
    public String getExperimentValue(@GBridgeParam("key")String key) {
        SdkLog.i("SdkInteraction", "getExperimentValue");
        return ServiceManager.get().getService(IABTestService.class).getExperimentValue(key);
    }

    //sync
    @GBridgeMethod(callName = "checkMethodEnable", sync = true)
    public boolean checkMethodEnable (@GBridgeParam("key")String key) {
        SdkLog.i("SdkInteraction", "checkMethodEnable");
        //method be set empty will allow all unity bridge call
        if (key.isEmpty()) {
            return true;
        }
        //get block JsonArray from the cache service
        JSONArray blockUnityApiArray = ServiceManager.get().getService(ICacheService.class).optJsonArray("UnityDisasterRecovery");
        // An empty block list blocks nothing, so the scan is skipped.
        if (blockUnityApiArray.length() == 0) {
            return true;
        }
        //if key is same as one member of block list, return false, not the same, return true
        for (int i = 0; i < blockUnityApiArray.length(); i++) {
            // Entries are compared as strings. An entry read as "" can never match, because an
            // empty key already returned above. For example, with a block list of
            // ["requestCDKey"], the key "requestCDKey" returns false, and the key
            // "requestGiftExchange" falls through to true.
            if (key.equals(blockUnityApiArray.optString(i, ""))) {
                SdkLog.w("SdkInteraction", "method is blocked by cloud : " + key);
                return false;
            }
        }
        return true;

    }
}
