package com.bytedance.ttgame.core.net;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofit;

/**
 * The retrofit of one base URL, built by TTRetrofitFactory with the SDK's converter, call
 * adapters and interceptors.
 */
class TTRetrofit implements IRetrofit {

    private final Retrofit retrofit;

    TTRetrofit(String baseUrl) {
        retrofit = TTRetrofitFactory.createCompatibleRetrofit(baseUrl);
    }

    @Override
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
