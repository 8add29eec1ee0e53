package com.jalrofen.together.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings;
import com.bytedance.ttgame.module.screenrecord.recoder.RecordCmdHandler;
import com.bytedance.ttgame.module.screenrecord.recoder.SRService;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's replay: when the game reports it has loaded, the app starts recording it through the
 * SDK's record service. With no encoder for the SDK's own capture on this machine, the service
 * takes the system recorder, which asks the user for capture consent from the game's screen; once
 * given, the recorder service prepares and the recording is started in it. The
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
        Application app = RuntimeEnvironment.getApplication();
        SRService recorder = Robolectric.buildService(SRService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SRService.class), recorder.onBind(null));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 500_000, 500_000, 500_000);
        UnityActivity game = Robolectric.buildActivity(UnityActivity.class).setup().get();
        assertNull(shadowOf(game).getNextStartedActivity());

        UNBridge.handleMsgFromUnitySync("{\"source\":1,\"type\":0,\"target\":\"unity/gameDidLoaded\",\"callback_id\":1,\"param\":{\"isSuccess\":true}}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent consent = shadowOf(game).getNextStartedActivity();
        assertEquals(ScreenRecordHandlerActivity.class.getName(), consent.getComponent().getClassName());
        assertNotNull(consent.getBundleExtra("client_bundle").getBinder("client"));

        // the user allows the capture: the recorder service prepares, and the game's recording is
        // started in it (where the projection and the encoder are the device's)
        ScreenRecordHandlerActivity handler = Robolectric.buildActivity(ScreenRecordHandlerActivity.class, consent).setup().get();
        shadowOf(handler).receiveResult(shadowOf(handler).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        Intent prepare = shadowOf(app).getNextStartedService();
        while (!prepare.hasExtra("cmd")) {
            prepare = shadowOf(app).getNextStartedService();
        }
        assertEquals(RecordCmdHandler.CMD_PREPARE, prepare.getIntExtra("cmd", 0));
        recorder.onStartCommand(prepare, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> commands = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            commands.add(next.getIntExtra("cmd", 0));
        }
        assertTrue(commands.toString(), commands.contains(RecordCmdHandler.CMD_START));
    }
}
