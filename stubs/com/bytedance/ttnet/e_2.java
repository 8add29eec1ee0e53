// Stand-in for the ByteDance TTNet library: what the app tells TTNet about itself (the TTNet depend).
package com.bytedance.ttnet;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public interface e_2 {
    boolean isPrivateApiAccessEnabled();

    int getAppId();

    String getShareCookieMainDomain();

    boolean isCronetPluginInstalled();

    void onColdStartFinish();

    void monitorLogSend(String service, JSONObject error);

    void mobOnEvent(Context context, String event, String value, JSONObject data);

    String getProviderString(Context context, String name, String defaultValue);

    int getProviderInt(Context context, String name, int defaultValue);

    void saveMapToProvider(Context context, Map<String, ?> values);

    void onAppConfigUpdated(Context context, JSONObject result);

    Context getContext();

    Map<String, String> getTTNetServiceDomainMap();

    String[] getConfigServers();

    String getHostSuffix();

    void onShareCookieConfigUpdated(String cookieHosts);

    ArrayList<String> getCookieFlushPathList();
}
