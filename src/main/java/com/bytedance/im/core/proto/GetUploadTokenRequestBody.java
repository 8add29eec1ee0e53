package com.bytedance.im.core.proto;

/**
 * Asks for a token of the media upload service.
 */
public final class GetUploadTokenRequestBody {
    public String vsdk_version;

    public static final class Builder {
        private final GetUploadTokenRequestBody result = new GetUploadTokenRequestBody();

        public Builder vsdk_version(String vsdk_version) {
            result.vsdk_version = vsdk_version;
            return this;
        }

        public GetUploadTokenRequestBody build() {
            return result;
        }
    }
}
