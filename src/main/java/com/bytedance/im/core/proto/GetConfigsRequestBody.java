package com.bytedance.im.core.proto;

/**
 * Asks for the server-side settings of the client.
 */
public final class GetConfigsRequestBody {

    public static final class Builder {
        private final GetConfigsRequestBody result = new GetConfigsRequestBody();

        public GetConfigsRequestBody build() {
            return result;
        }
    }
}
