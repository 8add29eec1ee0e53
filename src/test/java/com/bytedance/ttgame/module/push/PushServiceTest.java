package com.bytedance.ttgame.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.push.PushRuntime;
import com.bytedance.push.PushSdk;
import com.bytedance.push.configuration.PushBaseConfig;
import com.bytedance.push.interfaze.PushEventMonitor;
import com.bytedance.push.monitor.PushMonitor;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.coredata.SdkCoreData;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.module.push.api.PushInfo;
import com.ss.android.ug.bus.ServiceBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J31: a pushed message of this app is shown, and its tap hands the push on to the game's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {
    @Test
    public void passThroughMessageIsShownAndItsTapReachesTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig config = pushConfig(app);
        List<PushInfo> received = new ArrayList<>();
        ModuleManager.INSTANCE.getService(IPushService.class).addPushCallback(received::add);

        new Task(new SubModuleContext(app, config)).init();
        PushSdk.getPushHandler().handlePassThroughMsg(new JSONObject()
                .put("id", 7).put("aid", "1").put("title", "Daily gift").put("text", "Come back")
                .put("open_url", "game://gift"), 7, "fcm");
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Daily gift", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(IntransitActivity.class, tap).create();
        assertEquals(1, received.size());
        assertEquals("game://gift", received.get(0).getOpenUrl());
    }

    @Test
    public void messageOfAnotherAppIsNotShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig config = pushConfig(app);

        new Task(new SubModuleContext(app, config)).init();
        PushSdk.getPushHandler().handlePassThroughMsg(new JSONObject()
                .put("id", 8).put("aid", "2").put("title", "Other"), 8, "fcm");
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /** The push monitor's events reach the host's monitor listener and the bus's event monitor. */
    @Test
    public void pushMonitorEventReachesTheMonitors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Task(new SubModuleContext(app, pushConfig(app))).init();
        List<String> heard = new ArrayList<>();
        PushBaseConfig pushConfig = PushRuntime.get().getConfiguration();
        pushConfig.mMonitor = (event, category, metric, extra) -> heard.add(event + " " + category + " " + extra);
        ServiceBus.registerService(PushEventMonitor.class, new PushEventMonitor() {
            public void onUserActive() { }
            public void monitorStatusAndDuration(String method, int status, JSONObject category, JSONObject metric) { }
            public void monitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra) { heard.add(event); }
            public void ensureNotReachHere(Throwable e) { }
        });

        new PushMonitor(pushConfig).monitorRegisterSenderFailed(5, 1001, "timeout", "tok");

        assertEquals(2, heard.size());
        JSONObject category = new JSONObject(heard.get(0).split(" ")[1]);
        assertTrue(heard.get(0).startsWith("push_register_sender_result "));
        assertEquals(5, category.getInt("channel_id"));
        assertEquals(1001, category.getInt("err_code"));
        assertTrue(heard.get(0).endsWith("{\"err_msg\":\"timeout\",\"channel_token\":\"tok\"}"));
        assertEquals("push_register_sender_result", heard.get(1));
    }

    /** The SDK config with push on, as the SDK's start sets it, for this app (app id 1). */
    private static SdkConfig pushConfig(Application app) throws Exception {
        ModuleManager.INSTANCE.setAppContext(app);
        SdkConfig config = new SdkConfig();
        config.appId = "1";
        config.appName = "together";
        config.channel = "test";
        config.rawConfig = new JSONObject("{\"push\":{\"enable\":true}}");
        SdkCoreData.getInstance().setConfig(config);
        return config;
    }
}
