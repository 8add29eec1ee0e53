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
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings;
import com.bytedance.ttgame.module.screenrecord.recoder.RecordCmdHandler;
import com.bytedance.ttgame.module.screenrecord.recoder.SRService;
import com.bytedance.ttgame.module.screenrecord.recoder.ScreenRecordHandlerActivity;
import com.bytedance.unbridge.UNBridge;
import com.jalrofen.together.Constants;
import com.jalrofen.together.activity.FragmentShellActivity;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.report.BehaviorReportTarget;
import com.jalrofen.together.report.ReportFragment;
import com.jalrofen.together.report.ReportTarget;
import com.jalrofen.together.report.UserReportTarget;
import com.jalrofen.together.util.FragmentShellProxy;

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
import java.util.Arrays;
import java.util.List;

/**
 * The game's replay: when the game reports it has loaded, the app starts recording it through the
 * SDK's record service. With no encoder for the SDK's own capture on this machine, the service
 * takes the system recorder, which asks the user for capture consent from the game's screen; once
 * given, the recorder service prepares and the recording is started in it. A report from the game
 * asks the recorder for the round's replay. The started SDK stays for the process: a sandbox of
 * its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalrofen.together.replay")
public class ReplayRecorderTest {
    private static File data;
    private static LoopbackServer server;

    @BeforeClass
    public static void startBackends() throws Exception {
        data = Files.createTempDirectory("replay").toFile();
        // the SDK's settings answer: recording through the SDK's own capture is on
        answer("service/settings/v3", "{\"message\":\"success\",\"data\":{\"settings\":{\"gsdk_screenrecord\":{\"is_use_byte_rec\":1}}}}");
        server = LoopbackServer.start(data).pointHostsHere();
    }

    private static void answer(String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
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
        // the recorder service is started, then stopped when the device's capture fails (no
        // encoder here) and again by the stop that follows
        assertEquals(Arrays.asList(RecordCmdHandler.CMD_START, RecordCmdHandler.CMD_STOP, RecordCmdHandler.CMD_STOP), commands);
    }

    /** A player reported from the game, in a round with no replay, is reported without one. */
    @Test
    public void behaviourReportFromTheGameGoesOutWithoutAReplay() throws Exception {
        answer("platform/app/v2/report/reason", "{\"code\":0,\"message\":\"\",\"data\":{\"total\":1,\"reason\":[{\"code\":3,\"detail\":\"cheating\",\"option\":\"{\\\"action\\\":{\\\"action_type\\\":\\\"submit\\\"}}\"}]}}");
        answer("platform/app/v2/report/user_behavior", "{\"code\":0,\"message\":\"\",\"data\":{}}");
        // the game is on screen; the report opens over it with the targets the game's user panel
        // gives it (the game menu that hosts it in the app does not inflate here, so the report is
        // shown in the fragment shell that hosts it elsewhere)
        UnityActivity game = Robolectric.buildActivity(UnityActivity.class).setup().get();
        ArrayList<ReportTarget> targets = new ArrayList<>(Arrays.asList(new UserReportTarget("open-9"), new BehaviorReportTarget("open-9")));
        Bundle args = new Bundle();
        args.putSerializable(Constants.reportDataKey, targets);
        FragmentShellProxy.startInContext(game, ReportFragment.class, args, false, false);
        FragmentShellActivity shell = Robolectric.buildActivity(FragmentShellActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View report = shell.getSupportFragmentManager().getFragments().get(0).requireView();
        // the targets are the user's profile and their behaviour in this game: the second is picked
        clickItem(report.findViewById(2131297561), 1);
        for (int i = 0; i < 200 && ((RecyclerView) report.findViewById(2131297560)).getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        clickItem(report.findViewById(2131297560), 0);
        assertTrue(UnityActivity.isForeground);
        report.findViewById(2131296469).performClick();
        for (int i = 0; i < 200 && server.requests("/platform/app/v2/report/user_behavior").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String sent = server.requests("/platform/app/v2/report/user_behavior").get(0).body;
        assertTrue(sent, sent.contains("open-9"));
    }

    /** Taps the row at that position, scrolled into a laid-out list. */
    private static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
