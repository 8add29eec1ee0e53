package com.bytedance.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.apm.config.ApmStartConfig;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.ttgame.glog.api.GLogConfig;
import com.bytedance.ttgame.glog.lib.GLog;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import loopback.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonitorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private LoopbackServer server;

    @Before
    public void start() throws Exception {
        data = tmp.newFolder();
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @After
    public void stop() {
        server.close();
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private List<LoopbackServer.RecordedRequest> await(String path, int count) throws Exception {
        for (int i = 0; i < 1000 && server.requests(path).size() < count; i++) {
            Thread.sleep(10);
        }
        assertTrue(path, server.requests(path).size() >= count);
        return server.requests(path);
    }

    /** As MonitorManager starts it, then reports through it; the settings mute one service. */
    @Test
    public void startedMonitorSendsReportsWithItsHeaderAndHonoursTheSettings() throws Exception {
        answer("apm/settings", "{\"data\":{\"service\":{\"muted\":0}}}");
        final List<String> widgetSaw = new java.util.ArrayList<>();
        ApmAgent.getInstance().init(RuntimeEnvironment.getApplication(), ApmInitConfig.builder().processName("main").blockCpu(true).build());
        ApmAgent.getInstance().start(ApmStartConfig.builder().aid(1234).deviceId("did-9").appVersion("1.0")
                .widget(new com.monitor.cloudmessage.CloudMessageWidget() {
                    @Override
                    public void notifyParams(com.bytedance.services.apm.api.WidgetParams params) {
                        widgetSaw.add(params.getDeviceId());
                    }
                })
                .params(new JSONObject().put("sdkVersion", "3.20"))
                .dynamicParams(new com.bytedance.apm.core.DynamicParams() {
                    public Map<String, String> getCommonParams() {
                        return new HashMap<>(Collections.singletonMap("game_sdk_type", "gapp"));
                    }

                    public String getSessionId() {
                        return "s-1";
                    }

                    public long getUid() {
                        return 42;
                    }
                })
                .configFetchUrl(Collections.singletonList("https://apm.example/apm/settings"))
                .defaultReportUrls(Collections.singletonList("https://apm.example/apm/collect"))
                .build());
        com.bytedance.framwork.core.monitor.MonitorHeader.getInstance().addHeaderInfo("gm_patch_version", "7");
        ApmMonitor.monitorStatusRate("login", 0, new JSONObject().put("way", "guest"));

        JSONObject batch = new JSONObject(await("/apm/collect", 1).get(0).body);
        JSONObject header = batch.getJSONObject("header");
        assertEquals(1234, header.getInt("aid"));
        assertEquals("3.20", header.getString("sdkVersion"));
        assertEquals("7", header.getString("gm_patch_version"));
        assertEquals("gapp", header.getString("game_sdk_type"));
        assertEquals("42", header.getString("uid"));
        JSONObject event = batch.getJSONArray("data").getJSONObject(0);
        assertEquals("login", event.getString("service"));
        assertEquals(Collections.singletonList("did-9"), widgetSaw);

        com.bytedance.framwork.core.monitor.MonitorUtils.monitorEvent("muted", null, null, null);
        com.bytedance.framwork.core.monitor.MonitorUtils.monitorEvent("loud", null, null, null);
        String second = await("/apm/collect", 2).get(1).body;
        assertTrue(second.contains("\"loud\""));
        assertFalse(second.contains("\"muted\""));

        // An SDK library's error logged through the safe logger is reported as a safety_error log.
        com.bytedance.framwork.core.sdklib.apm6.safety.LogDispatcher.setLogger(
                com.bytedance.framwork.core.sdklib.apm6.safety.SafeLog.getInstance());
        com.bytedance.framwork.core.sdklib.apm6.safety.LogDispatcher.error("gpm", "scene report error");
        String third = await("/apm/collect", 3).get(2).body;
        assertTrue(third.contains("\"safety_error\"") && third.contains("scene report error"));
    }

    @Test
    public void anSdkMonitorKeepsReportsUntilItsInit() throws Exception {
        // an SDK id of this test's own: the recorder's 3060 may have been started by a test run before
        SDKMonitorUtils.getInstance("3069").monitorEvent("record_start", null, null, null);
        SDKMonitorUtils.setDefaultReportUrl("3069", Collections.singletonList("https://sdk.example/sdk/collect"));
        Thread.sleep(100);
        assertTrue(server.requests("/sdk/collect").isEmpty());
        SDKMonitorUtils.initMonitor(RuntimeEnvironment.getApplication(), "3069", new JSONObject().put("host_aid", "99"), null);
        JSONObject batch = new JSONObject(await("/sdk/collect", 1).get(0).body);
        assertEquals("99", batch.getJSONObject("header").getString("host_aid"));
        assertEquals("record_start", batch.getJSONArray("data").getJSONObject(0).getString("service"));
    }

    /** GLog writes the log file that an active upload sends, as the SDK's log upload does. */
    @Test
    public void loggedLinesAreUploadedOnRequest() throws Exception {
        answer("monitor/collect/c/logcollect", "{\"errno\":200}");
        com.bytedance.apm.report.LogUploader.setUploadHost("logs.example");
        GLog log = GLog.newInstance();
        log.init(new GLogConfig.Builder(RuntimeEnvironment.getApplication()).setEnableI18n(true).setLevel(3).build());
        log.i("Login", "guest login started");
        final AtomicReference<Boolean> result = new AtomicReference<>();
        long now = System.currentTimeMillis();
        log.activeUploadLog(now - 60_000, now + 60_000, "user_report", (success, code) -> result.set(success));
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(Boolean.TRUE, result.get());
        String upload = server.requests("/monitor/collect/c/logcollect").get(0).body;
        assertTrue(upload.contains("guest login started"));
        assertTrue(upload.contains("logtype=\"user_report\""));
    }

    /** A main-thread block told to an fps tracer with no block collector is dropped, not a crash. */
    @Test
    public void blockToAnFpsTracerWithoutACollectorIsDropped() {
        new com.bytedance.apm.trace.fps.RealFpsTracer().doBlock(android.os.SystemClock.uptimeMillis(), true);
    }

    /** An upload asked for before the logger is set up still answers its caller. */
    @Test
    public void uploadBeforeLoggerSetupAnswersWithFailure() {
        com.ss.android.agilelogger.b saved = com.ss.android.agilelogger.a.sConfig;
        com.ss.android.agilelogger.a.sConfig = null;
        try {
            final AtomicReference<Boolean> result = new AtomicReference<>();
            GLog.newInstance().activeUploadLog(0, 60_000, "user_report", (success, code) -> result.set(success));
            assertEquals(Boolean.FALSE, result.get());
        } finally {
            com.ss.android.agilelogger.a.sConfig = saved;
        }
    }
}
