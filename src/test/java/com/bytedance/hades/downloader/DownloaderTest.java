package com.bytedance.hades.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.hades.downloader.api.Downloader;
import com.bytedance.hades.downloader.api.DownloaderDepend;
import com.bytedance.hades.downloader.api.data.DownloadInfo;
import com.bytedance.hades.downloader.api.listener.IDownloadListener;
import com.bytedance.hades.downloader.impl.DownloaderImpl;
import com.bytedance.hades.downloader.impl.notification.NotificationService;
import com.bytedance.hades.downloader.impl.okhttp.OKHttpDownloadConnection;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loopback.LoopbackServer;

/**
 * The download engine is native (the device's library): the test plays it, calling the Java side
 * the way the engine does (its JNI callbacks) and answering its info getter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.bytedance.hades.downloader.impl",
        shadows = DownloaderTest.Engine.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Implements(DownloaderImpl.class)
    public static class Engine {
        static final Map<Integer, String> infos = new HashMap<>();

        @Implementation
        protected String getDownloadInfoJson(int id) {
            return infos.get(id);
        }
    }

    private static Downloader start() {
        Application app = RuntimeEnvironment.getApplication();
        DownloaderImpl.init(new DownloaderDepend() {
            public Context getContext() { return app; }
            public String getAppId() { return "1"; }
            public String getAppChannel() { return "test"; }
            public String getDeviceId() { return "42"; }
            public int getServerRegion() { return 0; }
            public String getDownloadSetting() { return "{}"; }
        });
        return Downloader.getInstance();
    }

    private static void engine(String callback, Object... args) throws Exception {
        for (Method method : DownloaderImpl.class.getDeclaredMethods()) {
            if (method.getName().equals(callback)) {
                method.setAccessible(true);
                method.invoke(DownloaderImpl.getInstance(), args);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new NoSuchMethodException(callback);
    }

    private static IDownloadListener recorder(String name, List<String> heard) {
        return new IDownloadListener() {
            void hear(String what, DownloadInfo info) {
                heard.add(name + " " + what + " " + info.getCurBytes() + "/" + info.getTotalBytes());
            }
            public void OnPrepare(DownloadInfo info) { hear("prepare", info); }
            public void OnStart(DownloadInfo info) { hear("start", info); }
            public void OnPause(DownloadInfo info) { hear("pause", info); }
            public void OnProgress(DownloadInfo info) { hear("progress", info); }
            public void OnFail(DownloadInfo info) { hear("fail", info); }
            public void OnSuccess(DownloadInfo info) { hear("success", info); }
            public void OnCancel(DownloadInfo info) { hear("cancel", info); }
        };
    }

    /** A task's statuses reach its own listener; a multi download's tasks fall back to the multi's. */
    /** The engine is a process singleton: one made by an earlier test in this sandbox has that test's shadow. */
    @Before
    public void forgetEngine() throws Exception {
        java.lang.reflect.Field instance = DownloaderImpl.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void engineStatusesReachTheTaskListenerOrThatOfItsMultiDownload() throws Exception {
        Downloader downloader = start();
        List<String> heard = new ArrayList<>();
        downloader.registerDownloadListener(5, recorder("task", heard));
        downloader.registerDownloadListener(9, recorder("multi", heard));
        engine("notifyMultiTaskId", 9, "12_13_");

        engine("notifyDownloadStatusFromNative", 5, 4, 40L, 8, 100L);
        engine("notifyDownloadStatusFromNative", 12, -3, 100L, 0, 100L);
        engine("notifyDownloadStatusFromNative", 13, -4, 10L, 0, 100L);
        engine("notifyDownloadStatusFromNative", 77, 4, 1L, 0, 100L);

        assertEquals(Arrays.asList("task progress 40/100", "multi success 100/100", "multi cancel 10/100"), heard);
    }

    /** A task made with a notification shows it while it runs; a click on the finished one takes it away. */
    @Test
    public void finishedDownloadNotificationGoesWhenClicked() throws Exception {
        start();
        Engine.infos.put(21, "{\"id\":21,\"file_name\":\"pack.zip\",\"show_notification\":true}");
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        engine("notifyDownloadStatusFromNative", 21, 4, 512L, 0, 1024L);
        assertTrue((shadowOf(manager).getNotification(21).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        engine("notifyDownloadStatusFromNative", 21, -3, 1024L, 0, 1024L);
        assertEquals(Notification.FLAG_AUTO_CANCEL, shadowOf(manager).getNotification(21).flags
                & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL));

        Intent click = new Intent(app, NotificationService.class)
                .setAction("com.bytedance.hades.downloader.CLICK_CONTENT")
                .putExtra("extra_notification_click_task_id", 21)
                .putExtra("extra_notification_click_status", -3);
        Robolectric.buildService(NotificationService.class, click).create().startCommand(0, 1);
        assertNull(shadowOf(manager).getNotification(21));
    }

    /** The engine's plain GET: the body with code 0, or the error's code. */
    @Test
    public void engineGetAnswersBodyOrErrorCode() throws Exception {
        File data = tmp.newFolder("data");
        Files.write(new File(data, "conf.json").toPath(), "{\"v\":3}".getBytes());
        try (LoopbackServer server = LoopbackServer.start(data)) {
            JSONObject ok = new JSONObject(OKHttpDownloadConnection.doGet(server.baseUrl() + "/conf", "{\"X-Tag\":\"t\"}"));
            assertEquals(0, ok.getInt("code"));
            assertEquals("{\"v\":3}", ok.getString("response"));
            assertEquals(Arrays.asList("t"), server.requests("/conf").get(0).headers.get("X-tag"));
        }
        JSONObject failed = new JSONObject(OKHttpDownloadConnection.doGet("http://127.0.0.1:1/conf", "{}"));
        assertEquals(-503999, failed.getInt("code"));
        JSONObject bad = new JSONObject(OKHttpDownloadConnection.doGet("http://127.0.0.1/conf", "not json"));
        assertEquals(-509999, bad.getInt("code"));
    }
}
