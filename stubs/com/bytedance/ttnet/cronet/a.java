// Stand-in for the ByteDance TTNet library: what the Cronet kernel asks the app (identity, ids, native
// library loading, default config). The app's adapter extends it; no Cronet kernel reads it here.
package com.bytedance.ttnet.cronet;

public abstract class a {
    public abstract String getVersionName();

    public abstract String getVersionCode();

    public abstract String getUpdateVersionCode();

    public abstract String getManifestVersionCode();

    public abstract String getChannel();

    public abstract String getAppId();

    public abstract String getSdkAppId();

    public abstract String getAppName();

    public abstract boolean loggerDebug();

    public abstract boolean needCustomLoadLibrary();

    public abstract void doLoadLibrary(String name);

    public abstract String getDeviceId();

    public abstract String getIId();

    public abstract String getOpenUdid();

    public abstract String getUserId();

    public abstract void sendAppMonitorEvent(String eventJson, String logType);

    public abstract void onEffectiveConnectionTypeChanged(int effectiveConnectionType);

    public abstract String getSdkVersion();

    public abstract String getBypassBOEJSON();

    public abstract String getGetDomainDefaultJSON();
}
