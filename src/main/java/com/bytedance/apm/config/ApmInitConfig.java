package com.bytedance.apm.config;

/**
 * How the monitor is set up in this process: the process name and whether block reports carry
 * CPU information.
 */
public class ApmInitConfig {
    private final String processName;
    private final boolean blockCpu;

    private ApmInitConfig(Builder builder) {
        processName = builder.processName;
        blockCpu = builder.blockCpu;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isBlockCpu() {
        return blockCpu;
    }

    public static class Builder {
        private String processName;
        private boolean blockCpu;

        public Builder processName(String processName) {
            this.processName = processName;
            return this;
        }

        /** Block reports carry CPU information. */
        public Builder blockCpu(boolean blockCpu) {
            this.blockCpu = blockCpu;
            return this;
        }

        public ApmInitConfig build() {
            return new ApmInitConfig(this);
        }
    }
}
