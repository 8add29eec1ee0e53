package com.bytedance.ttgame.module.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.screenrecord.api.IReplayShareService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.entity.TTShareStatus;

import loopback.LoopbackServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A recorded video is shared through the SDK's share service and the result comes back to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplayShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void localVideoGoesToTheSystemShareAndItsResultComesBack() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "replay.mp4");
        assertTrue(video.createNewFile());
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        try (LoopbackServer server = LoopbackServer.start(tmp.newFolder("data")).pointHostsHere()) {
            ReplayShareService share = (ReplayShareService) ModuleManager.INSTANCE.getService(IReplayShareService.class);
            share.init(ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit("https://gsdk.example"));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<Object> events = new ArrayList<>();
            share.shareVideo(activity, video.getPath(), "aid-1", "share-1", 7, "role-1", null,
                    new TTShareEventCallback.EmptyShareEventCallBack() {
                        @Override
                        public void onStatusEvent(TTShareStatus status) {
                            events.add(status);
                        }

                        @Override
                        public void onShareResultEvent(TTShareResult result) {
                            events.add(result);
                        }
                    });

            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("video/*", send.getType());

            ModuleManager.INSTANCE.getService(IShareService.class)
                    .handleShareResultOnActivityResult(started.requestCode, Activity.RESULT_OK, null);
            assertEquals(TTShareStatus.START, events.get(0));
            assertTrue(((TTShareResult) events.get(events.size() - 1)).error.isSuccess());

            long end = System.currentTimeMillis() + 10000;
            while (server.requests("/gsdk/video_record/secure_event").isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(1, server.requests("/gsdk/video_record/secure_event").size());
            String event = server.requests("/gsdk/video_record/secure_event").get(0).query;
            assertTrue(event, event.contains("role_id=role-1") && event.contains("server_id=7"));
        }
    }
}
