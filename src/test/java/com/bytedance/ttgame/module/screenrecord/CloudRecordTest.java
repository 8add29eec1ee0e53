package com.bytedance.ttgame.module.screenrecord;

import static gsdk.impl.compliance.ComplianceTest.await;
import static gsdk.impl.compliance.ComplianceTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.main.bridge.OptionalModuleCompat;
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import loopback.LoopbackServer;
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

/** The engine's cloud-record calls on the replay bridge reach the video server through the cloud record service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudRecordTest {
    private static final String TUNNEL = "tunnel_cloud";
    private static final String VIDEO = "{\"code\":0,\"data\":{\"video_list\":[{\"aid\":\"g1\",\"vid\":\"v1\",\"video_name\":\"Ace\"}]}}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final CopyOnWriteArrayList<String> toEngine = new CopyOnWriteArrayList<>();
    private File data;
    private LoopbackServer server;

    @Before
    public void registerReplay() throws Exception {
        data = tmp.newFolder();
        server = LoopbackServer.start(data).pointHostsHere();
        RocketConstants.GSDK_SERVER_URL = "https://gsdk.example";
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        GBridgeManager.initTunnel(TUNNEL, toEngine::add);
        GBridgeManager.registerModule(new OptionalModuleCompat(TUNNEL, new IApplicationProvider() {
            public Application getApplication() { return RuntimeEnvironment.getApplication(); }
            public Activity getCurrentActivity() { return null; }
        }));
        GBridgeManager.handleMsgFromEngine(TUNNEL, call("registerReplay", "{}"));
        sync("initCloudRecord", "{\"processConfig\":{\"roleId\":\"r1\",\"serverId\":9}}");
    }

    @After
    public void stop() { server.close(); }

    private static String call(String target, String param) {
        return "{\"msg_id\":1,\"callback_id\":7,\"type\":0,\"source\":1,\"target\":\"" + target + "\",\"param\":" + param + "}";
    }

    private String sync(String target, String param) throws Exception {
        return new JSONObject(GBridgeManager.handleMsgFromEngineSync(TUNNEL, call(target, param))).getString("value");
    }

    private void serveFinishedHighlight() throws Exception {
        write(data, "gsdk/video_record/cut.json", "{\"code\":0,\"data\":{\"alias_id\":\"g1\"}}");
        write(data, "gsdk/video_record/status.json", "{\"code\":0,\"data\":{\"trans_ret\":[{\"aid\":\"g1\",\"progress\":1.0}]}}");
        write(data, "gsdk/video_record/list.json", VIDEO);
    }

    private JSONObject answer(String target, String param) throws Exception {
        GBridgeManager.handleMsgFromEngine(TUNNEL, call(target, param));
        await(() -> !toEngine.isEmpty());
        return new JSONObject(toEngine.get(0));
    }

    @Test
    public void cloudVideosAreListedByAliasIds() throws Exception {
        write(data, "gsdk/video_record/list.json", VIDEO);
        JSONObject answer = answer("replayCloudVideoInfoList", "{\"aliasIds\":\"g1,g2\"}");
        assertTrue(answer.toString(), answer.toString().contains("Ace"));
        LoopbackServer.RecordedRequest sent = server.requests("/gsdk/video_record/list").get(0);
        assertTrue(sent.query, sent.query.contains("alias_ids=g1%2Cg2") && sent.query.contains("role_id=r1"));
    }

    @Test
    public void cloudVideosAreDeletedAndAServerRefusalComesBack() throws Exception {
        write(data, "gsdk/video_record/del.json", "{\"code\":4003,\"message\":\"not yours\"}");
        JSONObject answer = answer("requestDeleteCloudVideo", "{\"data\":{\"gAid\":\"g1\"}}");
        assertEquals(ScreenRecordErrorCode.SERVER_NETWORK_ERROR, answer.getJSONObject("data").getInt("code"));
        assertEquals(4003, answer.getJSONObject("data").getInt("extraErrorCode"));
        assertTrue(server.requests("/gsdk/video_record/del").get(0).body.endsWith("alias_id=g1"));
    }

    @Test
    public void battleHighlightStatusComesBack() throws Exception {
        write(data, "gsdk/video_record/status.json", "{\"code\":0,\"data\":{\"trans_ret\":[{\"aid\":\"g1\",\"progress\":0.5}]}}");
        JSONObject answer = answer("replayCloudBattleStatus", "{\"battleIds\":\"b1,b2\"}");
        assertTrue(answer.toString(), answer.toString().contains("trans_ret"));
        assertTrue(server.requests("/gsdk/video_record/status").get(0).body.contains("battle_ids=b1%2Cb2"));
    }

    @Test
    public void highlightTaskIsCutOnTheServerAndItsVideosComeBack() throws Exception {
        serveFinishedHighlight();
        String taskId = sync("requestGenerateCloudRecordTask", "{\"processConfig\":{\"battleId\":\"b1\",\"recordExtra\":\"x\"}}");
        GBridgeManager.handleMsgFromEngine(TUNNEL, call("requestProcessHighlightCloudVideos", "{\"taskId\":\"" + taskId + "\"}"));
        await(() -> toEngine.toString().contains("Ace"));
        GBridgeManager.handleMsgFromEngine(TUNNEL, call("requestIsExistHighlightCloudVideo", "{\"taskId\":\"" + taskId + "\"}"));
        await(() -> toEngine.size() == 3);
        assertTrue(server.requests("/gsdk/video_record/cut").get(0).body.contains("battle_id=b1"));
        assertTrue(toEngine.get(0).contains("\"progress\":1"));
        assertEquals("{\"exist\":true,\"videoName\":\"Ace\",\"recordExtra\":\"x\"}",
                new JSONObject(toEngine.get(2)).getJSONObject("data").toString());
    }

    @Test
    public void pausedTaskIsPendingAndGoesOnWhenResumed() throws Exception {
        serveFinishedHighlight();
        assertEquals("true", sync("cloudRecordTaskPause", "{}"));
        String taskId = sync("requestGenerateCloudRecordTask", "{\"processConfig\":{\"battleId\":\"b2\"}}");
        assertEquals("[\"" + taskId + "\"]", sync("requestLastPendingHighlightCloudVideo", "{}"));
        await(() -> !server.requests("/gsdk/video_record/cut").isEmpty());
        Thread.sleep(300);
        assertTrue(server.requests("/gsdk/video_record/status").isEmpty() && toEngine.isEmpty());
        sync("cloudRecordTaskResume", "{}");
        await(() -> toEngine.toString().contains("requestLastPendingHighlightCloudVideoResult" + taskId));
        assertTrue(toEngine.get(toEngine.size() - 1).contains("Ace"));
    }
}
