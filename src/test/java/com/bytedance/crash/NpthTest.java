package com.bytedance.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.crash.game.GameCrashReporter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import loopback.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NpthTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LoopbackServer server;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void start() throws Exception {
        server = LoopbackServer.start(tmp.newFolder()).pointHostsHere();
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Npth.getConfigManager().setJavaCrashUploadUrl("https://crash.example/crash/java");
        Npth.getConfigManager().setLaunchCrashUrl("https://crash.example/crash/exception");
        Npth.addAttachUserData(type -> Collections.singletonMap("scene", "lobby"), CrashType.ALL);
        Npth.addTag("app_id", "1234");
        Npth.init(RuntimeEnvironment.getApplication(), new ICommonParams() {
            public Map<String, Object> getCommonParams() {
                return Collections.<String, Object>singletonMap("channel", "test");
            }

            public String getDeviceId() {
                return "did-1";
            }

            public String getSessionId() {
                return "session";
            }

            public long getUserId() {
                return 7;
            }

            public List<String> getPatchInfo() {
                return null;
            }

            public Map<String, Integer> getPluginInfo() {
                return null;
            }
        }, true, false, false);
    }

    @After
    public void stop() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        Npth.setCrashFilter(null);
        server.close();
    }

    private JSONObject awaitReport(String path) throws Exception {
        for (int i = 0; i < 1000 && server.requests(path).isEmpty(); i++) {
            Thread.sleep(10);
        }
        return new JSONObject(server.requests(path).get(0).body);
    }

    @Test
    public void aGameErrorIsReportedWithHeaderUserDataAndTags() throws Exception {
        GameCrashReporter.reportError("LuaError", "attempt to index nil", "main.lua:12");
        JSONObject report = awaitReport("/crash/exception");
        assertEquals("game", report.getString("crash_type"));
        assertEquals("main.lua:12", report.getString("data"));
        assertEquals("did-1", report.getJSONObject("header").getString("device_id"));
        assertEquals("test", report.getJSONObject("header").getString("channel"));
        assertEquals("lobby", report.getJSONObject("custom").getString("scene"));
        assertEquals("1234", report.getJSONObject("filters").getString("app_id"));
    }

    @Test
    public void anUncaughtExceptionIsToldToCallbacksAndSentUnlessFiltered() throws Exception {
        final List<CrashType> told = new ArrayList<>();
        Npth.registerCrashCallback((type, message, thread) -> told.add(type), CrashType.ALL);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        JSONObject report = awaitReport("/crash/exception");
        assertEquals("launch", report.getString("crash_type"));
        assertTrue(report.getString("data").contains("IllegalStateException: boom"));
        assertEquals(Collections.singletonList(CrashType.LAUNCH), told);

        Npth.setCrashFilter(new ICrashFilter() {
            public boolean onJavaCrashFilter(Throwable throwable, Thread thread) {
                return !(throwable instanceof IllegalStateException);
            }

            public boolean onNativeCrashFilter(String crashMessage, String threadName) {
                return true;
            }
        });
        Thread filtered = new Thread(() -> {
            throw new IllegalStateException("ignored");
        });
        filtered.start();
        filtered.join();
        assertEquals(1, server.requests("/crash/exception").size());
    }

    @Test
    public void anAnrIsSentEvenWhenACallbackThrows() throws Exception {
        Npth.registerCrashCallback((type, message, thread) -> {
            throw new IllegalStateException("callback failed");
        }, CrashType.ANR);
        java.lang.reflect.Method report =
                com.bytedance.crash.runtime.AnrWatchdog.class.getDeclaredMethod("report");
        report.setAccessible(true);
        report.invoke(null);
        JSONObject sent = awaitReport("/crash/exception");
        assertEquals("anr", sent.getString("crash_type"));
    }
}
