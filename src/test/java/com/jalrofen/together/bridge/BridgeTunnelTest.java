package com.jalrofen.together.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalrofen.together.annotation.BridgeMethod;
import com.jalrofen.together.annotation.BridgeParam;
import com.jalrofen.together.bridge.tunnel.BridgeModule;
import com.jalrofen.together.bridge.tunnel.BridgeResponder;
import com.jalrofen.together.bridge.tunnel.BridgeTunnel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An engine call reaches the registered module's method and its reply goes back to the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeTunnelTest {

    public static class SumModule implements BridgeModule {
        @Override
        public String getBridgeTunnel() {
            return "test_tunnel";
        }

        @BridgeMethod(callName = "sum")
        public void sum(@BridgeParam("items") List<Object> items, @BridgeParam BridgeResponder responder) {
            int total = 0;
            for (Object item : items) {
                total += ((Number) item).intValue();
            }
            Map<String, Object> result = new HashMap<>();
            result.put("total", total);
            responder.callResult(result);
        }
    }

    /** The engine handler is static: a looper bound by an earlier test in this sandbox is gone. */
    @Before
    public void forgetEngineLooper() throws Exception {
        for (String name : new String[] {"engineHandler", "engineLooper"}) {
            java.lang.reflect.Field field = com.jalrofen.together.bridge.engine.EngineBridge.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void engineCallIsAnsweredThroughTheTunnel() throws Exception {
        BridgeTunnel tunnel = BridgeTunnel.getInstance("test_tunnel");
        List<JSONObject> sent = new ArrayList<>();
        tunnel.registerEngine(msg -> {
            try {
                sent.add(new JSONObject(msg));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        tunnel.registerModule(new SumModule());

        tunnel.remove("{\"source\":1,\"type\":0,\"target\":\"sum\",\"callback_id\":5,\"param\":{\"items\":[1,2,3]}}");
        tunnel.remove("{\"source\":1,\"type\":0,\"target\":\"missing\",\"callback_id\":6}");

        assertEquals(2, sent.size());
        assertEquals(5, sent.get(0).getLong("callback_id"));
        assertEquals(6, sent.get(0).getJSONObject("data").getInt("total"));
        assertEquals(6, sent.get(1).getLong("callback_id"));
        assertEquals(100, sent.get(1).getInt("code"));
    }
}
