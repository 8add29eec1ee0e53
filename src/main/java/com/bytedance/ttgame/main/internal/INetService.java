package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.main.internal.net.INetworkClient;

import java.util.Map;

/**
 * Network helpers of the core module: common request parameters, client UUID, proxy and VPN
 * state, and the HTTP client AppLog sends its requests through.
 */
public interface INetService extends IModuleApi {

    String addCommonParams(String url, boolean isApi, Map<String, String> sdkParams);

    String createNewUUID();

    String getClientUUID();

    int getNetEffectiveConnectionType();

    boolean isUsingProxy(Context context);

    boolean isVpnOn(Context context);

    INetworkClient newTTLogNetworkClient(Context context);

    void setClientUUID(String uuid);
}
