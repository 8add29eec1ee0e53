// Stand-in for the TikTok OpenSDK: the client key the factory is initialised with.
package com.bytedance.sdk.open.tiktok;

public class TikTokOpenConfig {
    public String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
