// Stand-in for the analytics (AppLog) library: builds the TeaConfig.
package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.a;

public class TeaConfigBuilder {

    /** Told how reading the advertising id went. */
    public interface GaidMonitor {
        void onGaidResult(long time, boolean limited, boolean success);
    }

    final Context context;
    final UrlConfig urlConfig;
    final a appContext;
    EncryptConfig encryptConfig;
    String releaseBuild;
    boolean anonymous;
    long gaidTimeOut;
    GaidMonitor gaidMonitor;

    private TeaConfigBuilder(Context context, UrlConfig urlConfig, a appContext) {
        this.context = context;
        this.urlConfig = urlConfig;
        this.appContext = appContext;
    }

    public static TeaConfigBuilder create(Context context, boolean autoActive, UrlConfig urlConfig, a appContext) {
        return new TeaConfigBuilder(context, urlConfig, appContext);
    }

    public TeaConfigBuilder setEncryptConfig(EncryptConfig encryptConfig) {
        this.encryptConfig = encryptConfig;
        return this;
    }

    public TeaConfigBuilder setReleaseBuild(String releaseBuild) {
        this.releaseBuild = releaseBuild;
        return this;
    }

    public TeaConfigBuilder setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public TeaConfigBuilder setGaidTimeOut(long gaidTimeOut) {
        this.gaidTimeOut = gaidTimeOut;
        return this;
    }

    public TeaConfigBuilder setGaidMonitor(GaidMonitor gaidMonitor) {
        this.gaidMonitor = gaidMonitor;
        return this;
    }

    public TeaConfig build() {
        return new TeaConfig(this);
    }
}
