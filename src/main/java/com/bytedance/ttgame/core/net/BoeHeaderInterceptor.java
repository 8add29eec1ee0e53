package com.bytedance.ttgame.core.net;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the BOE (test) environment lane on every request while the debug BOE switch is on.
 */
class BoeHeaderInterceptor implements Interceptor {

    private final String boeHeader;

    BoeHeaderInterceptor(String boeHeader) {
        this.boeHeader = boeHeader;
    }

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        List<Header> headers = new ArrayList<>(request.getHeaders());
        headers.add(new Header("X-Tt-Env", boeHeader));
        return chain.proceed(request.newBuilder().headers(headers).build());
    }
}
