// Stand-in for the analytics (AppLog) library: the host app's description that AppLog reports with.
package com.ss.android.common;

import android.content.Context;

public interface a {
    int getAid();

    String getAbClient();

    String getAbFeature();

    long getAbFlag();

    String getAbGroup();

    String getAbVersion();

    String getAppName();

    String getChannel();

    Context getContext();

    int getManifestVersionCode();

    String getTweakedChannel();

    int getUpdateVersionCode();

    String getVersion();

    int getVersionCode();
}
