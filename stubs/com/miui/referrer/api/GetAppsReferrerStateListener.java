// Stand-in for Xiaomi's GetApps install-referrer library (used by the AppsFlyer SDK): the connection listener.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
