package com.bytedance.hades.downloader.api;

import android.content.Context;

import org.json.JSONObject;

/**
 * What the host gives the download engine: its context and app identity, the engine's global
 * settings (JSON) and where its events go.
 */
public abstract class DownloaderDepend {

    public abstract Context getContext();

    public abstract String getAppId();

    public abstract String getAppChannel();

    /**
     * May be empty: the engine then reads the id the device register stores, once it is there.
     */
    public abstract String getDeviceId();

    public abstract int getServerRegion();

    public abstract String getDownloadSetting();

    /**
     * The engine's statistics events; a host that reports them overrides this.
     */
    public void reportEvent(String event, JSONObject params) {
    }
}
