// Stand-in for the push channel library's app-info contract.
package com.ss.android.pushmanager;

import android.content.Context;

public interface AppInfoProvider {
    int getVersionCode();

    String getVersion();

    int getUpdateVersionCode();

    String getAppName();

    Context getContext();

    String getTweakedChannel();

    int getAid();
}
