package com.bytedance.ttgame.module.godzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteFullException;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;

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
}
