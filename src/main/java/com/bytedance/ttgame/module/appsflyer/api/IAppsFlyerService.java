package com.bytedance.ttgame.module.appsflyer.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;

/**
 * AppsFlyer attribution: the install's AppsFlyer id and the host's conversion and deep-link
 * listeners.
 */
public interface IAppsFlyerService extends IModuleApi {
    String getAppsFlyerUID(Context context);

    void setAFDataCallback(AppsFlyerDataListener appsFlyerDataListener);

    void setAFDeepLinkDataCallback(AppsFlyerDeepLinkCallback appsFlyerDeepLinkCallback);

    @InternalApi
    void updateServerUninstallToken(Context context, String token);
}
