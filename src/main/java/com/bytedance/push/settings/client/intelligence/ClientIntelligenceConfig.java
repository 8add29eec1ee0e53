/*
 * Settings read from JSON: whether client-intelligence local push is enabled and the client
 * feature check interval, taken from the check_client_feature_interval_in_mill key. A null object
 * or a missing key falls back to false and 5000, the same values the no-argument constructor
 * leaves.
 */
package com.bytedance.push.settings.client.intelligence;

import com.bytedance.common.push.BaseJsonSettings;

import org.json.JSONObject;

public class ClientIntelligenceConfig extends BaseJsonSettings {
    
    public boolean localPushEnabled = false;


    public int checkFeatureIntervalMs = 5000;

    public ClientIntelligenceConfig() {
    }

    public ClientIntelligenceConfig(JSONObject json) {
        if (json == null) {
            localPushEnabled = false;
            checkFeatureIntervalMs = 5000;
            return;
        }

        localPushEnabled = json.optBoolean("enable_client_intelligence_local_push", false);
        json.optInt("max_try_pull_times", 5);
        checkFeatureIntervalMs = json.optInt("check_client_feature_interval_in_mill", 5000);

    }
}
