package com.bytedance.sdk.bridge;

/**
 * Process-wide bridge switches, set once through {@link BridgeManager#config(BridgeConfig)}.
 */
public class BridgeConfig {
    private final boolean debug;
    private final boolean ignoreNameSpace;

    private BridgeConfig(Builder builder) {
        this.debug = builder.debug;
        this.ignoreNameSpace = builder.ignoreNameSpace;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * When set, a call "ns.name" that no bridge registers reaches the method named "name".
     */
    public boolean isIgnoreNameSpace() {
        return ignoreNameSpace;
    }

    public static class Builder {
        private boolean debug;
        private boolean ignoreNameSpace;

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setIgnoreNameSpace(boolean ignoreNameSpace) {
            this.ignoreNameSpace = ignoreNameSpace;
            return this;
        }

        public BridgeConfig build() {
            return new BridgeConfig(this);
        }
    }
}
