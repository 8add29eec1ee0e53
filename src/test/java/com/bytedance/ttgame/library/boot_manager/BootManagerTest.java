package com.bytedance.ttgame.library.boot_manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.module_manager.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The component metadata the app ships decides which module start tasks BootManager loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BootManagerTest {

    @Test
    public void startTasksOfTheListedComponentsAreLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleManager.INSTANCE.setAppContext(app);
        BootConfig config = new BootConfig.Builder()
                .context(app)
                .sdkConfig(new SdkConfig())
                .mainExecutor(Runnable::run)
                .serialExecutor(Runnable::run)
                .idleExecutor(Runnable::run)
                .build();
        BootManager.getInstance().config(config, false, null);

        BootManager.getInstance().loadBootTasks();

        assertNotNull(BootManager.getInstance().getTask(com.bytedance.ttgame.module.appsflyer.Task.class));
        assertNotNull(BootManager.getInstance().getTask(com.bytedance.ttgame.module.gpm.Task.class));
    }

    @Test
    public void forcedInitThatThrowsOnceIsRunAgain() {
        BootTask task = new BootTask(new SubModuleContext(RuntimeEnvironment.getApplication(), new SdkConfig())) {
            private int runs;

            @Override
            public void init() {
                if (runs++ == 0) {
                    throw new IllegalStateException("first run fails");
                }
            }
        };

        task.waitInit();

        assertTrue(task.isFinished());
    }
}
