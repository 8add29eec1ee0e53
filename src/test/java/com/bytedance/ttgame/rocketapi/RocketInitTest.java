package com.bytedance.ttgame.rocketapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.core.cache.CacheService;
import com.bytedance.ttgame.library.boot_manager.BootManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.MainInternalService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import loopback.LoopbackServer;

/**
 * The SDK's init as the app runs it: attach-time init, then Rocket.init through Channel. The init
 * leaves the SDK started for the whole process, so this class gets a sandbox of its own (an
 * instrumented package makes its key differ) and other tests start from a clean SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RocketInitTest.GameApplication.class, instrumentedPackages = "com.bytedance.ttgame.rocketapi")
public class RocketInitTest {
    /** Attaches the SDK from attachBaseContext, as the game's Application does. */
    public static class GameApplication extends Application {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            RocketApplicationPartition.attachBaseContextAfterMultiDexInstall(this);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LoopbackServer server;

    @Before
    public void start() throws Exception {
        File data = tmp.newFolder();
        File register = new File(data, "service/2/device_register.json");
        register.getParentFile().mkdirs();
        Files.write(register.toPath(),
                "{\"device_id\":\"7001\",\"install_id\":\"8001\"}".getBytes(StandardCharsets.UTF_8));
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void initRegistersTheDeviceAndStartsTheModules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Rocket.getInstance().enableSubProcessTrim();
        Rocket.getInstance().getComponent(ICacheService.class).init(app);

        final InitResult[] result = new InitResult[1];
        final GSDKError[] error = new GSDKError[1];
        Rocket.getInstance().init(app, new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                result[0] = initResult;
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
                error[0] = gsdkError;
            }
        });
        com.bytedance.ttgame.module.appsflyer.Task appsFlyerTask = (com.bytedance.ttgame.module.appsflyer.Task)
                BootManager.getInstance().getTask(com.bytedance.ttgame.module.appsflyer.Task.class);
        for (int i = 0; i < 100 && (result[0] == null || !appsFlyerTask.isFinished()) && error[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertNull(error[0]);
        assertEquals("7001", result[0].did);
        assertTrue(appsFlyerTask.isFinished());
        assertTrue(Rocket.getInstance().getComponent(IRocketApi.class) instanceof Channel);
        assertTrue(Rocket.getInstance().getComponent(ICacheService.class) instanceof CacheService);
        assertTrue(Rocket.getInstance().getComponent(IMainInternalService.class) instanceof MainInternalService);
        assertEquals(1, server.requests("/service/2/device_register/").size());

        // A repeated init answers with the known device at once, without registering again.
        final InitResult[] again = new InitResult[1];
        Rocket.getInstance().init(app, new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                again[0] = initResult;
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
                error[0] = gsdkError;
            }
        });
        assertEquals("7001", again[0].did);
        assertEquals(1, server.requests("/service/2/device_register/").size());
    }
}
