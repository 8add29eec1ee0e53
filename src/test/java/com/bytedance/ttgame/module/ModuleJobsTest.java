package com.bytedance.ttgame.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static gsdk.impl.compliance.ComplianceTest.await;
import static gsdk.impl.compliance.ComplianceTest.write;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IBridgeModule;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.module.main.bridge.FileUploadModule;
import com.bytedance.ttgame.module.main.bridge.GameInfoModule;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.RocketInitTest;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import gsdk.impl.compliance.ComplianceTest;
import loopback.LoopbackServer;

/**
 * J25/J26/J33/J35/J36/J38/J39/J40/J43 with the SDK started, through Rocket and the registered services.
 * Same sandbox as ComplianceTest (same config): both start the SDK the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RocketInitTest.GameApplication.class, instrumentedPackages = "gsdk.impl.compliance")
public class ModuleJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LoopbackServer server;
    private Activity activity;
    private IRocketApi api;
    private File data;

    @Before
    public void startSdk() throws Exception {
        data = tmp.newFolder();
        write(data, "service/2/device_register.json", "{\"device_id\":\"7001\",\"install_id\":\"8001\"}");
        write(data, "service/settings/v3.json", "{\"message\":\"success\",\"data\":{\"settings\":{\"gsdk_test_switch\":\"on\",\"gsdk_test_count\":42}}}");
        write(data, "monitor/collect/c/logcollect.json", "{\"errno\":200}");
        write(data, "gsdk/location/ip.json", "{\"code\":0,\"message\":\"success\",\"data\":{\"ClientIP\":\"10.0.0.8\","
                + "\"Location\":{\"Country\":{\"Code\":\"VN\",\"Name\":\"Vietnam\"}}}}");
        server = ComplianceTest.startSdk(data);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = Rocket.getInstance().getComponent(IRocketApi.class);
    }

    @After
    public void stop() {
        server.close();
    }

    /** J26: the SDK's remote settings, fetched again on update, are read through the cache service. */
    @Test
    public void remoteSettingsReachTheCache() throws Exception {
        ICacheService cache = Rocket.getInstance().getComponent(ICacheService.class);
        cache.update();
        // one wait for all the values: while the SDK's own update and this one run, a key can be
        // missing for a moment
        await(() -> "on".equals(cache.optString("gsdk_test_switch", "")) && cache.optInt("gsdk_test_count", 0) == 42
                && cache.optLong("gsdk_test_count", 0L) == 42L);
        assertEquals("none", cache.optString("gsdk_test_absent", "none"));
    }

    /** J32: a crash the game reports reaches the crash server with the tags set before it. */
    @Test
    public void reportedCrashReachesTheServer() throws Exception {
        ICrashService crash = Rocket.getInstance().getComponent(ICrashService.class);
        crash.addTags(Collections.singletonMap("world", "w7"));
        crash.reportCrash("LuaError", "attempt to index nil", "main.lua:12", null, null);
        await(() -> !server.requests("/monitor/collect/c/exception").isEmpty());
        JSONObject report = new JSONObject(server.requests("/monitor/collect/c/exception").get(0).body);
        assertEquals("main.lua:12", report.getString("data"));
        assertEquals("w7", report.getJSONObject("filters").getString("world"));
    }

    /** J36: the SDK's log of a time span is uploaded on the game's request. */
    @Test
    public void logUploadReachesTheServer() throws Exception {
        Rocket.getInstance().getComponent(IGLogService.class).i("J36", "player reported lag");
        long now = System.currentTimeMillis();
        final Boolean[] uploaded = new Boolean[1];
        api.uploadLog(now - 60_000, now + 60_000, "feedback", (success, code) -> uploaded[0] = success);
        await(() -> uploaded[0] != null);
        assertEquals(Boolean.TRUE, uploaded[0]);
        assertTrue(server.requests("/monitor/collect/c/logcollect").get(0).body.contains("player reported lag"));
    }

    /** J33: the protection check tells an emulator build apart. */
    @Test
    public void emulatorCheckAnswers() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
        final Boolean[] emulator = new Boolean[1];
        api.isEmulator(new IEmulatorCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isEmulator, String brand) {
                emulator[0] = isEmulator;
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
            }
        });
        await(() -> emulator[0] != null);
        assertTrue(emulator[0]);
    }

    /** J35: a game event goes out with the analytics upload. */
    @Test
    public void gameEventIsSent() throws Exception {
        api.onEvent("world_stay", new JSONObject().put("seconds", 30));
        com.ss.android.common.applog.AppLog.flush();
        await(() -> server.requests().stream().anyMatch(r -> r.body.contains("world_stay")));
    }

    /** J25: a permission request is answered through the result the activity hands back. */
    @Test
    public void permissionRequestAndStates() throws Exception {
        final Boolean[] granted = new Boolean[1];
        api.requestPermission(activity, new String[]{Manifest.permission.CAMERA}, new IPermissionReqListener() {
            @Override
            public void onPermissionRequest(boolean allGranted, String[] permissions, int[] grantResults) {
                granted[0] = allGranted;
            }

            @Override
            public void onPrivacyResult(boolean isNeedVerify, boolean verifyResult) {
            }
        });
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        api.dispatchPermissionResult(activity, requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, granted[0]);

        api.changePermissionState(activity, 3, false);
        assertEquals(Boolean.FALSE, api.getAllPermissionsStates(activity).get(3));
    }

    /** J39: battery and headset state come from the system's sticky broadcasts. */
    @Test
    public void deviceStateFromBroadcasts() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);

        assertEquals(0.4, api.getBatteryLevel(activity), 0.001);
        assertTrue(api.isCharging(activity));
        assertTrue(api.isHeadsetPlugged(activity));
    }

    /** J40: the country comes from the location lookup by IP and is kept for the next ask. */
    @Test
    public void countryCodeFromTheIpLookup() throws Exception {
        ILocationCommonService location = Rocket.getInstance().getComponent(ILocationCommonService.class);
        final Location[] found = new Location[1];
        location.getLocationByIp(activity, new LocationCallback<Location>() {
            @Override
            public void onSuccess(Location result) {
                found[0] = result;
            }

            @Override
            public void onFailed(GSDKError error) {
            }
        });
        await(() -> found[0] != null);
        assertEquals("VN", found[0].getCountryCode());
    }

    /** J38: a deep link the attribution SDK resolves reaches the game's callback. */
    @Test
    public void appsFlyerDeepLinkReachesTheGame() throws Exception {
        final Map<String, String>[] link = new Map[1];
        Rocket.getInstance().getComponent(IAppsFlyerService.class).setAFDeepLinkDataCallback(data -> link[0] = data);
        AppsFlyerLib.getInstance().performOnAppAttribution(activity, URI.create("together://open?deep_link_value=world_7"));
        await(() -> link[0] != null);
        assertEquals("world_7", link[0].get("deep_link_value"));
    }

    /** J43: payment is registered; with no billing behind it, a purchase answers unpaid. */
    @Test
    public void payAnswersUnpaid() {
        final RocketPayResult[] result = new RocketPayResult[2];
        RocketPayInfo info = new RocketPayInfo();
        info.setProductId("gem_60");
        api.pay(activity, info, new IPayCallback<RocketPayResult>() {
            @Override
            public void onSuccess(RocketPayResult payResult) {
                result[0] = payResult;
            }

            @Override
            public void onFailed(RocketPayResult payResult) {
                result[1] = payResult;
            }
        });
        assertNull(result[0]);
        assertEquals("gem_60", result[1].productId);
        assertNull(result[1].orderId);
    }

    /**
     * Game info: the engine's zone-list and role-list calls answer with the SDK server's lists;
     * a server code becomes its game-info error.
     */
    @Test
    public void engineGetsServersAndRolesFromTheServer() throws Exception {
        write(data, "gsdk/gameinfo/server_list.json", "{\"code\":0,\"data\":{\"zoneList\":[{\"name\":\"Asia\",\"zoneId\":1,"
                + "\"serverList\":[{\"serverId\":\"101\",\"serverName\":\"Lotus\",\"pingAddr\":\"127.0.0.1\"}]}]}}");
        write(data, "gsdk/gameinfo/role_list.json", "{\"code\":0,\"data\":{\"roleList\":[{\"roleId\":\"r7\",\"name\":\"Mai\",\"level\":12}]}}");
        write(data, "gsdk/gameinfo/server_role_list.json", "{\"code\":-1601,\"message\":\"no servers\"}");
        List<JSONObject> toEngine = engineTunnel(new GameInfoModule(TUNNEL));

        GBridgeManager.handleMsgFromEngine(TUNNEL, call(1, "requestZoneList", "{\"gameVersion\":\"1.2.0\"}"));
        GBridgeManager.handleMsgFromEngine(TUNNEL, call(2, "requestRoleList", "{}"));
        GBridgeManager.handleMsgFromEngine(TUNNEL, call(3, "requestServerAndRole", "{\"gameVersion\":\"1.2.0\"}"));
        await(() -> toEngine.size() == 3);

        JSONObject zone = answer(toEngine, 1).getJSONArray("zoneList").getJSONObject(0);
        assertEquals("Asia", zone.getString("name"));
        assertEquals(101, zone.getJSONArray("serverList").getJSONObject(0).getInt("serverId"));
        assertEquals("Lotus", zone.getJSONArray("serverList").getJSONObject(0).getString("serverName"));
        assertEquals("Mai", answer(toEngine, 2).getJSONArray("roleList").getJSONObject(0).getString("name"));
        assertEquals(-130003, answer(toEngine, 3).getInt("code"));
        assertEquals(-1601, answer(toEngine, 3).getInt("extraErrorCode"));
        assertTrue(server.requests("/gsdk/gameinfo/server_list").get(0).body.contains("game_version=1.2.0"));
    }

    /** Game info: a ping of the engine's servers sends one result event a server, the last marked finished. */
    @Test
    public void pingReportsEachServer() throws Exception {
        List<JSONObject> toEngine = engineTunnel(new GameInfoModule(TUNNEL));

        GBridgeManager.handleMsgFromEngine(TUNNEL, call(1, "requestPing",
                "{\"servers\":[{\"serverId\":101,\"pingAddr\":\"127.0.0.1\"},{\"serverId\":102,\"pingAddr\":\"\"}]}"));
        await(() -> toEngine.size() == 2);

        JSONObject first = toEngine.get(0).getJSONObject("data");
        JSONObject last = toEngine.get(1).getJSONObject("data");
        assertEquals("requestPingResult", toEngine.get(0).getString("target"));
        assertEquals(0, first.getInt("code"));
        assertEquals(101, first.getJSONObject("server").getInt("serverId"));
        assertEquals(false, first.getBoolean("finish"));
        assertEquals(-133001, last.getInt("code"));
        assertEquals(true, last.getBoolean("finish"));
    }

    /** File upload: the engine's file goes to the monitor server with its type, scene and params. */
    @Test
    public void engineFileIsUploaded() throws Exception {
        File file = tmp.newFile("match.log");
        Files.write(file.toPath(), "round 3 lag".getBytes(StandardCharsets.UTF_8));
        List<JSONObject> toEngine = engineTunnel(new FileUploadModule(TUNNEL));

        GBridgeManager.handleMsgFromEngine(TUNNEL, call(1, "requestGMUploadFile", "{\"data\":{\"type\":\"game_log\",\"scene\":\"feedback\","
                + "\"path\":" + JSONObject.quote(file.getPath()) + ",\"params\":{\"round\":3}}}"));
        await(() -> toEngine.size() == 1);

        assertEquals(0, answer(toEngine, 1).getInt("code"));
        String body = server.requests("/monitor/collect/c/logcollect").get(0).body;
        assertTrue(body.contains("round 3 lag"));
        assertTrue(body.contains("game_log"));
        assertTrue(body.contains("{\"round\":\"3\"}"));
    }

    private static final String TUNNEL = "tunnel_test";

    /** A tunnel as the engine opens it, with the module on it; returns what the engine gets. */
    private static List<JSONObject> engineTunnel(IBridgeModule module) {
        List<JSONObject> toEngine = new CopyOnWriteArrayList<>();
        GBridgeManager.initTunnel(TUNNEL, msg -> {
            try {
                toEngine.add(new JSONObject(msg));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        GBridgeManager.registerModule(module);
        return toEngine;
    }

    private static String call(int callbackId, String target, String param) {
        return "{\"msg_id\":1,\"callback_id\":" + callbackId + ",\"type\":0,\"source\":1,\"target\":\"" + target
                + "\",\"param\":" + param + "}";
    }

    /** The data of the engine's answer to the call of that callback id. */
    private static JSONObject answer(List<JSONObject> toEngine, long callbackId) throws Exception {
        for (JSONObject msg : toEngine) {
            if (msg.optLong("callback_id") == callbackId) {
                return msg.getJSONObject("data");
            }
        }
        throw new AssertionError("no answer to " + callbackId + " in " + toEngine);
    }
}
