package com.bytedance.gamerecord.ulien.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonitorManagerTest {

    private static class Sink implements IMonitor {
        final List<String> seen = new ArrayList<>();

        @Override
        public void init(Context context, String deviceId, String channel, Map<String, Object> params) {
            seen.add("init " + channel + " " + params.get("host_aid"));
        }

        @Override
        public void monitorCommonLog(String logType, JSONObject attributes) {
            seen.add(logType + " " + attributes.optString("thread_name") + " " + attributes.optString("pkg_name"));
        }

        @Override
        public void monitorEvent(String eventName, JSONObject categories, JSONObject metrics, JSONObject timeStampJson) {
            seen.add(eventName);
        }
    }

    @Test
    public void recorderEventsReachEveryMonitorAddedUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        MonitorManager manager = MonitorManager.getInstance();
        Sink first = new Sink();
        Sink second = new Sink();
        manager.addMonitor(first);
        manager.addMonitor(second);
        manager.init(app, "did-1", "100", "1.0.0", null);

        EventFactory.sdkEvent("threadStart").addParam("thread_name", "encoder").report();
        manager.removeMonitor(second);
        EventFactory.metricEvent("ulien_check_game_supported").report();

        String log = "ulien_sdk_common_log encoder " + app.getPackageName();
        assertEquals(List.of("init 3060 YOUR_HOST_AID", log, "ulien_check_game_supported"), first.seen);
        assertEquals(List.of("init 3060 YOUR_HOST_AID", log), second.seen);
        manager.removeMonitor(first);
    }

    @Test
    public void aSubscriberPostingWhileHandlingLeavesTheOthersTheirEvent() {
        EventBus bus = EventBus.getInstance();
        List<Object> heard = new ArrayList<>();
        EventBus.Subscriber first = event -> {
            heard.add(event);
            bus.postEvent(1, false);
        };
        EventBus.Subscriber second = event -> {
            heard.add(event);
            bus.postEvent(2, false);
        };
        bus.register(first, String.class);
        bus.register(second, String.class);
        bus.postEvent("stop", false);
        bus.unregister(first);
        bus.unregister(second);

        assertEquals(List.of("stop", "stop"), heard);
    }
}
