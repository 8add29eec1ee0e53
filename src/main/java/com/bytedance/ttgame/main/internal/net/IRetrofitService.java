package com.bytedance.ttgame.main.internal.net;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;

/**
 * Makes the retrofits of the SDK: one for any base URL, and the account ones whose hosts follow
 * the SDK config (merged hosts, privatization hosts).
 */
@InternalApi
public interface IRetrofitService extends IModuleApi {

    IRetrofit createAccountBsdkRetrofit();

    IRetrofit createAccountGsdkRetrofit();

    IRetrofit createNewRetrofit(String url);

    String getAccountGsdkUrl();

    String getHostToPassport();

    void initHost(SdkConfig sdkConfig);

    void mergeAccountHost(boolean accountMergeHost);

    boolean needMergeAccountHost();

    boolean useAccountPrivatizationHost();
}
