// Stand-in for the native game-protection engine: how the protection starts (app, flavour, region,
// sandbox, packet channel).
package com.bytedance.gameprotect;

import android.content.Context;

/**
 * How the game protection starts: app, flavour, region, sandbox and whether the packet channel is
 * used.
 */
public class UserConfig {
    final Context context;
    final String appId;
    final String productFlavor;
    final int region;
    final boolean sandbox;
    final boolean usePacketChannel;

    private UserConfig(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        productFlavor = builder.productFlavor;
        region = builder.region;
        sandbox = builder.sandbox;
        usePacketChannel = builder.usePacketChannel;
    }

    public static class Builder {
        private final Context context;
        private final String appId;
        private String productFlavor;
        private int region;
        private boolean sandbox;
        private boolean usePacketChannel;

        public Builder(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public Builder setProductFlavor(String productFlavor) {
            this.productFlavor = productFlavor;
            return this;
        }

        public Builder setRegion(int region) {
            this.region = region;
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Builder setUsePacketChannel(boolean usePacketChannel) {
            this.usePacketChannel = usePacketChannel;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
