package com.bytedance.ttgame.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.jalrofen.together.StartData;
import com.jalrofen.together.activity.SplashActivity;
import com.ss.android.common.applog.AppLog;

import loopback.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * What the SDK core's init joins, from the app's start (the manifest's application, its backends
 * on the loopback server): the app's events go out when it goes to the background, and each
 * request's outcome reaches the SDK monitor. Each test starts the application in a sandbox of its
 * own (see SplashActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bytedance.ttgame.core.init.network")
public class CoreModuleIniterTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startBackends() throws Exception {
        File data = StartData.copyOfGuest("core-init");
        File failing = new File(data, "gsdk/web/whitelist.status");
        failing.getParentFile().mkdirs();
        Files.write(failing.toPath(), "500".getBytes(StandardCharsets.UTF_8));
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @AfterClass
    public static void stopBackends() {
        server.close();
    }

    /**
     * Android creates the manifest's providers before the application's onCreate; Robolectric does
     * not, so the test creates androidx.startup's, which starts ProcessLifecycleOwner.
     */
    @Test
    @Config(instrumentedPackages = "com.bytedance.ttgame.core.init.background")
    public void theAppsEventsGoOutWhenItGoesToTheBackground() throws Exception {
        Robolectric.buildContentProvider(InitializationProvider.class).create();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        for (int i = 0; i < 200 && TextUtils.isEmpty(AppLog.getServerDeviceId()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.requests("/service/2/app_log/").isEmpty());

        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        for (int i = 0; i < 200 && server.requests("/service/2/app_log/").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.requests("/service/2/app_log/").get(0).body.contains("\"mgame_gsdk_init_start\""));
    }

    /**
     * An answered request is reported as api_all, a failed one (the web whitelist's 500) as
     * api_error, each with its URL and status in the monitor's fields.
     */
    @Test
    public void eachRequestsOutcomeReachesTheMonitorsUpload() throws Exception {
        for (int i = 0; i < 200 && !(reported("api_all", "/service/settings/v3/", 200) && reported("api_error", "/gsdk/web/whitelist", 500)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reported("api_all", "/service/settings/v3/", 200));
        assertTrue(reported("api_error", "/gsdk/web/whitelist", 500));
    }

    /** Whether a monitor upload holds a record of that log type whose URL has that path, with that status. */
    private static boolean reported(String logType, String path, int status) throws Exception {
        for (LoopbackServer.RecordedRequest upload : server.requests("/monitor/collect/")) {
            JSONArray events = new JSONObject(upload.body).getJSONArray("data");
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if (logType.equals(event.optString("log_type")) && path.equals(Uri.parse(event.optString("uri")).getPath())
                        && event.optInt("status", -1) == status) {
                    return true;
                }
            }
        }
        return false;
    }
}
