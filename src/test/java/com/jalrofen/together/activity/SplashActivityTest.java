package com.jalrofen.together.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import loopback.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * The start: the manifest's HamletApplication starts (the SDK's init, caches, IM), the launcher
 * splash asks the backend for pre-login and settings, and goes on to the graphics-level check.
 * The started SDK stays for the whole process, so this class gets a sandbox of its own (an
 * instrumented package makes its key differ).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalrofen.together.activity")
public class SplashActivityTest {

    @Test
    public void splashRunsPreLoginSettingsAndDeviceCheck() throws Exception {
        try (LoopbackServer server = LoopbackServer.start(new File("src/test/resources/start/guest")).pointHostsHere()) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            for (int i = 0; i < 50 && server.requests("/monitor/appmonitor/v4/graph-level").isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            assertEquals(1, server.requests("/platform/app/pre_login").size());
            assertEquals(1, server.requests("/platform/app/settings").size());
            assertEquals(1, server.requests("/monitor/appmonitor/v4/graph-level").size());
        }
    }
}
