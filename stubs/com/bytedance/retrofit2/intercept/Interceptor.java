// Stand-in for the ByteDance retrofit2 HTTP client library: observes and rewrites requests on their way out.
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

public interface Interceptor {
    SsResponse intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        SsResponse proceed(Request request) throws Exception;
    }
}
