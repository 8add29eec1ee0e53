// Stand-in for the ByteDance retrofit2 HTTP client library: what sends one request over the network.
package com.bytedance.retrofit2.client;

import java.io.IOException;

public interface Client {
    Response execute(Request request) throws IOException;

    /** Hands out the client a Retrofit sends its requests with. */
    interface Provider {
        Client get();
    }
}
