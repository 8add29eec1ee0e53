package com.bytedance.ttgame.framework.gbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.main.bridge.LogModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The engine calls the SDK's bridge modules by call name on a tunnel and gets the answers back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GBridgeTest {

    private static final String TUNNEL = "tunnel_test";

    private final List<JSONObject> toEngine = new ArrayList<>();

    private void setUpTunnel() {
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        GBridgeManager.initTunnel(TUNNEL, msg -> {
            try {
                toEngine.add(new JSONObject(msg));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        GBridgeManager.registerModule(new LogModule(TUNNEL));
    }

    private static String call(String target, String param) {
        return "{\"msg_id\":1,\"callback_id\":7,\"type\":0,\"source\":1,\"target\":\"" + target
                + "\",\"param\":" + param + "}";
    }

    @Test
    public void engineCallReachesTheModuleAndItsService() {
        setUpTunnel();
        GBridgeManager.handleMsgFromEngine(TUNNEL, call("requestGMLog", "{\"level\":1,\"content\":\"boom\"}"));
        // The module ran through the service registry without failing, so nothing was answered.
        assertTrue(toEngine.isEmpty());
        assertTrue(GBridge.getInstance(TUNNEL).hasNativeAPI("requestGMLog"));
    }

    @Test
    public void badCallsAreAnsweredWithTheirReason() throws Exception {
        setUpTunnel();
        GBridgeManager.handleMsgFromEngine(TUNNEL, call("requestGMLog", "{\"level\":1}"));
        GBridgeManager.handleMsgFromEngine(TUNNEL, call("noSuchMethod", "{}"));
        assertEquals(2, toEngine.size());
        assertEquals(102, toEngine.get(0).optInt("code"));
        assertEquals("lack params:[String:content]", toEngine.get(0).optString("failMsg"));
        assertEquals(7, toEngine.get(0).optLong("callback_id"));
        assertEquals(100, toEngine.get(1).optInt("code"));
        String sync = GBridgeManager.handleMsgFromEngineSync(TUNNEL, call("requestGMLog", "{\"level\":1,\"content\":\"x\"}"));
        assertEquals(101, new JSONObject(sync).optInt("code"));
    }
}
