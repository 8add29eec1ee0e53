package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.RocketApplicationPartition;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J7/J11/J18: the account jobs through the facade, the SDK's init, the login screen it opens and
 * the account and channel logins against the loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.bytedance.ttgame.rocketapi")
public class AccountServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private LoopbackServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        data = tmp.newFolder();
        answer("service/2/device_register", "{\"device_id\":\"7001\",\"install_id\":\"8001\"}");
        answer("gsdk/account/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"access_token\":\"game-token-1\",\"channel_uid\":\"5001\"}}");
        server = LoopbackServer.start(data).pointHostsHere();
        app = RuntimeEnvironment.getApplication();
        RocketApplicationPartition.attachBaseContextAfterMultiDexInstall(app);
        Rocket.getInstance().enableSubProcessTrim();
        Rocket.getInstance().getComponent(ICacheService.class).init(app);
        final boolean[] ready = new boolean[1];
        Rocket.getInstance().init(app, new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                ready[0] = true;
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
            }
        });
        for (int i = 0; i < 100 && !ready[0]; i++) {
            settle();
        }
        assertTrue(ready[0]);
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void guestLoginStoresTheUserAndLogoutClearsIt() throws Exception {
        answer("sdk/account/visitor_login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5001,\"token\":\"tt-token-1\",\"user_type\":1,\"client_uuid\":\"uuid-1\"}}");

        UserInfoResult[] result = guestLogin();

        assertEquals(0, result[0].gsdkError.getCode());
        assertEquals("game-token-1", result[0].data.getToken());
        assertEquals(5001, result[0].data.getExtraData().getUserId());
        assertTrue(Rocket.getInstance().isLogin());
        assertTrue(server.requests("/sdk/account/visitor_login").get(0).body.contains("is_create=1"));
        assertTrue(server.requests("/gsdk/account/login").get(0).body.contains("tt-token-1"));

        answer("gsdk/account/logout", "{\"code\":0,\"message\":\"success\"}");
        final UserInfoResult[] out = new UserInfoResult[1];
        Rocket.getInstance().logout(app, callback(out));
        for (int i = 0; i < 50 && out[0] == null; i++) {
            settle();
        }
        assertEquals(0, out[0].gsdkError.getCode());
        assertFalse(Rocket.getInstance().isLogin());
    }

    @Test
    public void serverErrorCodeReachesTheGameInTheAccountBlock() throws Exception {
        answer("sdk/account/visitor_login", "{\"code\":1011,\"message\":\"too many guests\"}");

        UserInfoResult[] result = guestLogin();

        assertEquals(-101011, result[0].gsdkError.getCode());
        assertEquals(1011, result[0].gsdkError.getExtraErrorCode());
        assertFalse(Rocket.getInstance().isLogin());
        assertTrue(server.requests("/gsdk/account/login").isEmpty());
    }

    private UserInfoResult[] guestLogin() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().guestLogin(host, callback(result));
        // The account engine opens its login screen without UI; Android would start it.
        Intent next = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Robolectric.buildActivity(screen, next).setup();
        for (int i = 0; i < 50 && result[0] == null; i++) {
            settle();
        }
        return result;
    }

    private static IAccountCallback<UserInfoResult> callback(UserInfoResult[] into) {
        return new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                into[0] = result;
            }

            @Override
            public void onFailed(UserInfoResult result) {
                into[0] = result;
            }
        };
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
