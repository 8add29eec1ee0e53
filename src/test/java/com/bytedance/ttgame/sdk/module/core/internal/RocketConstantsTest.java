package com.bytedance.ttgame.sdk.module.core.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.init.ConfigParserCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import gsdk.impl.core.DEFAULT.ParamStore;

/** The SDK's server hosts: the shipped host table, picked by region and sandbox; the game's own hosts win. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RocketConstantsTest {

    @Test
    public void regionAndSandboxPickTheHostsAndTheGamesOwnHostsWin() {
        SdkConfig config = new ConfigParserCommon().parseConfig(RuntimeEnvironment.getApplication()).sdkConfig;
        HashMap<String, Object> hosts = ParamStore.getFallbackParamMap();
        try {
            RocketConstants.init(config, hosts, null);
            assertEquals("https://" + hosts.get("gsdk_host") + "/", RocketConstants.GSDK_SERVER_URL);
            assertEquals("https://" + hosts.get("bsdk_host") + "/", RocketConstants.BSDK_SERVER_URL);
            assertEquals(hosts.get("common_token_host"), RocketConstants.getTokenHosts());

            config.serverRegion = RocketConstants.AMERICA_HOST_TAG;
            config.mIsSandBox = true;
            HashMap<String, Object> own = new HashMap<>();
            own.put("bsdk_host_va", "bsdk.own-host.example");
            RocketConstants.init(config, hosts, own);
            assertEquals("https://" + hosts.get("gsdk_host_va_sandbox") + "/", RocketConstants.GSDK_SERVER_URL);
            assertEquals("https://bsdk.own-host.example/", RocketConstants.BSDK_SERVER_URL);
            assertEquals(hosts.get("byte_token_host_va"), RocketConstants.getTokenHosts());
        } finally {
            RocketConstants.init(new ConfigParserCommon().parseConfig(RuntimeEnvironment.getApplication()).sdkConfig,
                    hosts, null);
        }
    }
}
