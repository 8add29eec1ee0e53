package com.bytedance.im.core.proto;

/**
 * The server-side settings.
 */
public final class GetConfigsResponseBody {
    public java.util.List<Config> configs;

    public static final class Builder {
        private final GetConfigsResponseBody result = new GetConfigsResponseBody();

        public Builder configs(java.util.List<Config> configs) {
            result.configs = configs;
            return this;
        }

        public GetConfigsResponseBody build() {
            return result;
        }
    }
}
