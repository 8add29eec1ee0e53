package com.jalrofen.together.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.jalrofen.together.StartData;

import loopback.LoopbackServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The start: the manifest's HamletApplication starts (the SDK's init and device registration,
 * caches, IM), the launcher splash asks the backend for pre-login and settings, checks the device
 * and the game assets' version, and opens the login screen, or the main screen for a user the SDK
 * signs in again. The backends answer from the start data before the application starts. The
 * started SDK stays for the whole process, so this class gets a sandbox of its own (an
 * instrumented package makes its key differ).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalrofen.together.activity")
public class SplashActivityTest {
    private static File data;
    private static LoopbackServer server;

    @BeforeClass
    public static void startBackends() throws Exception {
        data = StartData.copyOfGuest("start");
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @AfterClass
    public static void stopBackends() {
        server.close();
    }

    @Test
    public void firstStartOpensLoginAndTheStartAfterASignInOpensMain() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = awaitNextActivity();

        assertEquals(1, server.requests("/service/2/device_register/").size());
        assertEquals(1, server.requests("/platform/app/pre_login").size());
        assertEquals(1, server.requests("/platform/app/settings").size());
        assertEquals(2, server.requests("/service/settings/v3/").size());
        assertEquals(1, server.requests("/monitor/appmonitor/v4/graph-level").size());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        answer("sdk/account/visitor_login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5001,\"token\":\"tt-token-1\",\"user_type\":1}}");
        answer("sdk/account/second_login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5001,\"token\":\"tt-token-2\",\"user_type\":1}}");
        answer("gsdk/account/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"access_token\":\"game-token-1\",\"channel_uid\":\"5001\"}}");
        answer("platform/app/v2/users/verify", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":42,\"open_id\":\"open-42\"}}");
        answer("platform/app/v2/users/info", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_basic\":{\"user_id\":42,\"open_id\":\"open-42\",\"is_created\":true}}}");
        answer("gms_survey_user/list", "{\"ec\":0,\"em\":\"\",\"data\":{\"survey_info\":[],\"unfinished_count\":0}}");
        guestLogin();

        Robolectric.buildActivity(SplashActivity.class).setup();
        next = awaitNextActivity();

        assertEquals(1, server.requests("/sdk/account/second_login").size());
        assertTrue(server.requests("/platform/app/v2/users/verify").get(0).body.contains("game-token-1"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        String[] tabs = {"landing", "world", "avatar", "friends", "dynamic"};
        for (int tab = 0; tab < tabs.length; tab++) {
            main.changeTab(tab);
            settle();
            assertTrue(tabs[tab], main.getSupportFragmentManager().findFragmentByTag(tabs[tab]).isVisible());
        }
    }

    /** A guest login through the SDK, so that the next start finds a user it can sign in again. */
    private static void guestLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().guestLogin(host, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult r) {
                result[0] = r;
            }

            @Override
            public void onFailed(UserInfoResult r) {
                result[0] = r;
            }
        });
        Intent screen = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen.getComponent().getClassName());
        Robolectric.buildActivity(type, screen).setup();
        for (int i = 0; i < 100 && result[0] == null; i++) {
            settle();
        }
        assertTrue(Rocket.getInstance().isLogin());
    }

    private static Intent awaitNextActivity() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("the splash opened no screen");
    }

    private static void answer(String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
