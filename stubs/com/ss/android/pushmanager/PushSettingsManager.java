// Stand-in for the push channel library's settings: the path tokens are sent to.
package com.ss.android.pushmanager;

public class PushSettingsManager {
    public static String getSendPushTokenUrl() {
        return "/cloudpush/update_token/";
    }
}
