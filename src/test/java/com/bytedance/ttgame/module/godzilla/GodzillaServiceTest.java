package com.bytedance.ttgame.module.godzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteFullException;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.event.IEventClient;
import com.bytedance.ttgame.main.event.IEventService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GodzillaServiceTest {

    /** As the SDK init runs it: the module's task, then start on the registered service. */
    @Test
    public void startedProtectionSwallowsDatabaseErrorsOffTheMainThreadOnly() throws Exception {
        final List<Throwable> reachedDefault = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reachedDefault.add(e));
        try {
            Application app = RuntimeEnvironment.getApplication();
            ModuleManager.INSTANCE.setAppContext(app);
            new Task(new SubModuleContext(app, new SdkConfig())).doInit();
            ModuleManager.INSTANCE.getService(IGodzillaService.class).start();

            Thread worker = new Thread(() -> {
                throw new SQLiteFullException("disk full");
            }, "db-worker");
            worker.start();
            worker.join();
            assertTrue(reachedDefault.isEmpty());

            Thread other = new Thread(() -> {
                throw new IllegalStateException("not a database error");
            }, "worker");
            other.start();
            other.join();
            assertEquals(1, reachedDefault.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * A crash that matches a portrait of the cached crash setting is caught and reported, another
     * passes on. Own sandbox: the godzilla handler registers once per sandbox.
     */
    @Test
    @Config(instrumentedPackages = "com.bytedance.ttgame.module.godzilla")
    public void startedProtectionCatchesAndReportsCrashesMatchingACachedPortrait() throws Exception {
        final List<Throwable> reachedDefault = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reachedDefault.add(e));
        try {
            Application app = RuntimeEnvironment.getApplication();
            ModuleManager.INSTANCE.setAppContext(app);
            ICacheService cache = ModuleManager.INSTANCE.getService(ICacheService.class);
            cache.init(app);
            cache.putString(ICacheService.REMOTE_CONFIG, "godzilla_crash_setting", "{\"portraits\":[{\"thread_name\":\"render\","
                    + "\"throwable_class_name\":\"java.lang.IllegalStateException\"}]}");
            ModuleManager.INSTANCE.getService(IEventService.class).setEventClient(new IEventClient() {
                @Override
                public void init() {
                }

                @Override
                public void sendEventData(String event, JSONObject params) {
                    events.add(event + " " + params);
                }
            });
            new Task(new SubModuleContext(app, new SdkConfig())).doInit();
            ModuleManager.INSTANCE.getService(IGodzillaService.class).start();

            Thread known = new Thread(() -> {
                throw new IllegalStateException("surface lost");
            }, "render");
            known.start();
            known.join();
            assertTrue(reachedDefault.isEmpty());
            assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("mgame_godzilla_hit_crash_portrait_result")
                    && e.contains("threadName='render'")));

            Thread other = new Thread(() -> {
                throw new IllegalArgumentException("not in a portrait");
            }, "render");
            other.start();
            other.join();
            assertEquals(1, reachedDefault.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
