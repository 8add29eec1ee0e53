// Stand-in for the push channel library's vendor-key contract.
package com.ss.android.pushmanager;

import android.util.Pair;

import com.ss.android.push.AppLogContextProvider;

public interface KeyConfigurationProvider {
    AppLogContextProvider<String, String, String> getUmPushConfig();

    Pair<String, String> getMiPushConfig();

    Pair<String, String> getOpPushConfig();

    Pair<String, String> getMzPushConfig();
}
