package com.bytedance.im.core.proto;

/**
 * Where and with what to upload media.
 */
public final class GetUploadTokenResponseBody {
    public String access_key;
    public java.util.List<String> hosts;
    public String token;

    public static final class Builder {
        private final GetUploadTokenResponseBody result = new GetUploadTokenResponseBody();

        public Builder access_key(String access_key) {
            result.access_key = access_key;
            return this;
        }

        public Builder hosts(java.util.List<String> hosts) {
            result.hosts = hosts;
            return this;
        }

        public Builder token(String token) {
            result.token = token;
            return this;
        }

        public GetUploadTokenResponseBody build() {
            return result;
        }
    }
}
