// Stand-in for the analytics (AppLog) library: what TeaAgent.init starts AppLog with.
package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.a;

public class TeaConfig {
    final Context context;
    final UrlConfig urlConfig;
    final a appContext;
    final EncryptConfig encryptConfig;
    final String releaseBuild;
    final boolean anonymous;
    final long gaidTimeOut;
    final TeaConfigBuilder.GaidMonitor gaidMonitor;

    TeaConfig(TeaConfigBuilder b) {
        context = b.context;
        urlConfig = b.urlConfig;
        appContext = b.appContext;
        encryptConfig = b.encryptConfig;
        releaseBuild = b.releaseBuild;
        anonymous = b.anonymous;
        gaidTimeOut = b.gaidTimeOut;
        gaidMonitor = b.gaidMonitor;
    }
}
