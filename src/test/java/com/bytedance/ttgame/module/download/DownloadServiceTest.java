package com.bytedance.ttgame.module.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.hades.downloader.impl.DownloaderImpl;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.coredata.SdkCoreData;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.download.api.DownloadConfig;
import com.bytedance.ttgame.module.download.api.DownloadStatusInfo;
import com.bytedance.ttgame.module.download.api.IDownloadListener;
import com.bytedance.ttgame.module.download.api.IDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J44 download: the registered download service runs its task on the hades engine. The engine is
 * native (the device's library): the test plays it, taking the task and calling back its statuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        instrumentedPackages = {"com.bytedance.hades.downloader.impl", "com.bytedance.ttgame.module.download.impl"},
        shadows = DownloadServiceTest.Engine.class)
public class DownloadServiceTest {
    @Implements(DownloaderImpl.class)
    public static class Engine {
        static String created;
        static int started = -1;

        @Implementation
        protected int create(String json) {
            created = json;
            return 3;
        }

        @Implementation
        public void start(int id) {
            started = id;
        }
    }

    private static void engine(Object... args) throws Exception {
        Method method = DownloaderImpl.class.getDeclaredMethod("notifyDownloadStatusFromNative",
                int.class, int.class, long.class, int.class, long.class);
        method.setAccessible(true);
        method.invoke(DownloaderImpl.getInstance(), args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine is a process singleton: one made by an earlier test in this sandbox has that test's shadow. */
    @Before
    public void forgetEngine() throws Exception {
        java.lang.reflect.Field instance = DownloaderImpl.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void startedDownloadRunsOnTheEngineAndReportsProgressAndSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ModuleManager.INSTANCE.setAppContext(app);
        // What the SDK's start gives the service: its config and the AppLog agent (CoreModuleIniter).
        SdkCoreData.getInstance().setConfig(new SdkConfig());
        com.bytedance.ttgame.core.applog.BaseAppLogContextHolder.getInstance().init(new gsdk.impl.main.DEFAULT.AppLogAgent());
        List<String> heard = new ArrayList<>();
        IDownloadListener listener = new IDownloadListener() {
            void hear(String what, DownloadStatusInfo info) {
                heard.add(what + " " + info.getStatus() + " " + info.getProgress() + " " + info.getTaskId());
            }
            public void onStart(DownloadStatusInfo info) { hear("start", info); }
            public void onProgress(DownloadStatusInfo info) { hear("progress", info); }
            public void onPause(DownloadStatusInfo info) { hear("pause", info); }
            public void onFailed(DownloadStatusInfo info) { hear("failed", info); }
            public void onSuccess(DownloadStatusInfo info) { hear("success", info); }
            public void onDelete(DownloadStatusInfo info) { hear("delete", info); }
        };

        ModuleManager.INSTANCE.getService(IDownloadService.class).startDownload(
                new DownloadConfig.Builder(app, "https://cdn.example/pack.zip").setFileName("pack.zip")
                        .setTaskKey("pack").build(), listener);
        assertEquals(3, Engine.started);
        assertTrue(Engine.created.contains("pack.zip"));

        engine(3, 4, 25L, 0, 100L);
        engine(3, -3, 100L, 0, 100L);
        assertEquals(Arrays.asList("progress 1 25.0 pack", "success 2 100.0 pack"), heard);
    }
}
