package com.bytedance.im.core.proto;

/**
 * One server-side setting.
 */
public final class Config {
    public String conf_name;
    public String conf_value;

    public static final class Builder {
        private final Config result = new Config();

        public Builder conf_name(String conf_name) {
            result.conf_name = conf_name;
            return this;
        }

        public Builder conf_value(String conf_value) {
            result.conf_value = conf_value;
            return this;
        }

        public Config build() {
            return result;
        }
    }
}
