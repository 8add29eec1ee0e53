/*
 * Plain mutable holder with public fields and no methods; by default it is disabled, pulls fall
 * between 2000 and 5000 ms, tries are capped at 3, and a default config is attached.
 */
package com.bytedance.push.settings.client.intelligence;

public class ClientIntelligenceSettings {

    public boolean enabled = false;

    public boolean localPushEnabled = false; 

    public boolean featureCheckEnabled = false;


    public long minPullIntervalMs = 2000;


    public long maxPullIntervalMs = 5000;


    public int maxTryPullTimes = 3;

    public int tryPullTimes = 0;

    public ClientIntelligenceConfig clientConfig = new ClientIntelligenceConfig();

    public long lastCheckTime;

    public long firstCheckTime;

}
