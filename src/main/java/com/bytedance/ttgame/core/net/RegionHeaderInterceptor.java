package com.bytedance.ttgame.core.net;

import android.text.TextUtils;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the store region of the logged-in user on every request once the account has one.
 */
class RegionHeaderInterceptor implements Interceptor {

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        IGameSdkConfigService configService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        String storeRegion = configService != null ? configService.getStoreRegion() : null;
        if (TextUtils.isEmpty(storeRegion)) {
            return chain.proceed(request);
        }
        List<Header> headers = new ArrayList<>(request.getHeaders());
        headers.add(new Header("x-tt-store-region", storeRegion));
        return chain.proceed(request.newBuilder().headers(headers).build());
    }
}
