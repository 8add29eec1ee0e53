package com.jalrofen.together.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings;
import com.bytedance.ttgame.module.screenrecord.recoder.ScreenRecordHandlerActivity;
import com.bytedance.unbridge.UNBridge;
import com.jalrofen.together.activity.UnityActivity;

import loopback.LoopbackServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The game's replay: when the game reports it has loaded, the app starts recording it through the
 * SDK's record service. With no encoder for the SDK's own capture on this machine, the service
 * takes the system recorder, which asks the user for capture consent from the game's screen. The
 * started SDK stays for the process: a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalrofen.together.replay")
public class ReplayRecorderTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startBackends() throws Exception {
        File data = Files.createTempDirectory("replay").toFile();
        // the SDK's settings answer: recording through the SDK's own capture is on
        File settings = new File(data, "service/settings/v3.json");
        settings.getParentFile().mkdirs();
        Files.write(settings.toPath(), "{\"message\":\"success\",\"data\":{\"settings\":{\"gsdk_screenrecord\":{\"is_use_byte_rec\":1}}}}".getBytes(StandardCharsets.UTF_8));
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @AfterClass
    public static void stopBackends() {
        server.close();
    }

    @Test
    public void loadedGameIsRecordedThroughTheSdksRecordService() throws Exception {
        // the SDK's start asked for its settings; the record module takes its part of them
        for (int i = 0; i < 100 && !ScreenRecordSettings.INSTANCE.isUseByteREC(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        UnityActivity game = Robolectric.buildActivity(UnityActivity.class).setup().get();
        assertNull(shadowOf(game).getNextStartedActivity());

        UNBridge.handleMsgFromUnitySync("{\"source\":1,\"type\":0,\"target\":\"unity/gameDidLoaded\",\"callback_id\":1,\"param\":{\"isSuccess\":true}}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent consent = shadowOf(game).getNextStartedActivity();
        assertEquals(ScreenRecordHandlerActivity.class.getName(), consent.getComponent().getClassName());
        assertNotNull(consent.getBundleExtra("client_bundle").getBinder("client"));
    }
}
