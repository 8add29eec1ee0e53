package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.activationcode.ui.ActivationCodeActivity;
import com.bytedance.ttgame.channel.utils.AccountUtil;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.RocketApplicationPartition;
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.IQRCodeLoginCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.ReleaseResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.GamesSignInClient;
import com.kakao.auth.Session;
import com.linecorp.linesdk.auth.LineLoginApi;

import gsdk.impl.account.DEFAULT.QrcodeAuthorizeDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * J7/J9/J11-J13/J18: the account jobs through the facade, the SDK's init, the screens it opens and
 * the passport, account and channel logins against the loopback server; the SDK's login panel and
 * the activation code a channel login can ask for (#18).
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
        answer("sdk/account/visitor_login", visitor());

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
        await(out);
        assertEquals(0, out[0].gsdkError.getCode());
        assertFalse(Rocket.getInstance().isLogin());
    }

    @Test
    public void aGuestLoginEndsWhenItsScreenIsRecreatedMidway() throws Exception {
        answer("sdk/account/visitor_login", visitor());
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().guestLogin(Robolectric.buildActivity(Activity.class).setup().get(), callback(result));
        Intent next = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Robolectric.buildActivity(screen, next).setup().recreate(); // e.g. a rotation
        await(result);

        assertNotNull(result[0]);
        assertEquals(0, result[0].gsdkError.getCode());
        assertTrue(Rocket.getInstance().isLogin());
    }

    @Test
    public void aGuestLoginAnsweredWithoutItsUserEndsWithoutALogin() throws Exception {
        answer("sdk/account/visitor_login", "{\"code\":0,\"message\":\"success\"}");

        UserInfoResult[] result = guestLogin();

        assertNotNull(result[0]);
        assertNotEquals(0, result[0].gsdkError.getCode());
        assertFalse(Rocket.getInstance().isLogin());
    }

    @Test
    public void serverErrorCodeReachesTheGameInTheAccountBlock() throws Exception {
        answer("sdk/account/visitor_login", "{\"code\":1011,\"message\":\"too many guests\"}");

        UserInfoResult[] result = guestLogin();

        assertEquals(-101011, result[0].gsdkError.getCode());
        assertEquals(1011, result[0].gsdkError.getExtraErrorCode());
        assertTrue(server.requests("/gsdk/account/login").isEmpty());
    }

    @Test
    public void phoneCodeLoginSendsTheCodeThenLogsIn() throws Exception {
        answer("passport/mobile/send_code/v1", "{\"message\":\"success\",\"data\":{\"retry_time\":60}}");
        answer("passport/mobile/sms_login", "{\"message\":\"success\",\"data\":{\"user_id\":9001}}");
        answer("sdk/account/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5002,\"token\":\"tt-token-2\",\"user_type\":2}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        GSDKError[] sent = new GSDKError[1];
        Rocket.getInstance().getSMSCode(host, "+8613800000000", 1, callback(sent));
        await(sent);
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().phoneLogin(host, "+8613800000000", "1234", callback(result));
        await(result);

        assertEquals(0, sent[0].getCode());
        assertTrue(server.requests("/passport/mobile/send_code/v1/").get(0).body.contains("type=24"));
        assertTrue(server.requests("/passport/mobile/sms_login/").get(0).body.contains("code=1234"));
        assertTrue(server.requests("/sdk/account/login").get(0).body.contains("user_type=2"));
        assertEquals("game-token-1", result[0].data.getToken());
        assertTrue(server.requests("/gsdk/account/login").get(0).body.contains("tt-token-2"));
        assertTrue(Rocket.getInstance().isLogin());
    }

    @Test
    public void wrongSmsCodeMapsThePassportErrorAndStopsTheLogin() throws Exception {
        answer("passport/mobile/sms_login", "{\"message\":\"error\",\"data\":{\"error_code\":1206,\"description\":\"wrong code\"}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().phoneLogin(host, "+8613800000000", "0000", callback(result));
        await(result);

        assertEquals(-100018, result[0].gsdkError.getCode());
        assertEquals(1206, result[0].gsdkError.getExtraErrorCode());
        assertTrue(server.requests("/sdk/account/login").isEmpty());
    }

    @Test
    public void emailCodeRegistersTheAccountThenLogsIn() throws Exception {
        answer("passport/email/send_code", "{\"message\":\"success\",\"data\":{}}");
        answer("passport/email/quick_login", "{\"message\":\"success\",\"data\":{\"user_id\":9002}}");
        answer("sdk/account/sign_up", "{\"code\":0,\"message\":\"success\"}");
        answer("sdk/account/account_code/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5003,\"token\":\"tt-token-3\",\"user_type\":17}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        GSDKError[] sent = new GSDKError[1];
        Rocket.getInstance().getEmailCode(host, "a@b.c", 2, callback(sent));
        await(sent);
        GSDKError[] registered = new GSDKError[1];
        Rocket.getInstance().registerAccountWithUserType(host, 17, "a@b.c", "secret1", "5678", callback(registered));
        await(registered);
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().accountLoginWithUserType(host, 17, "a@b.c", "secret1", callback(result));
        await(result);

        assertEquals(0, sent[0].getCode());
        assertEquals(0, registered[0].getCode());
        assertTrue(server.requests("/sdk/account/sign_up").get(0).body.contains("password=secret1"));
        assertEquals("game-token-1", result[0].data.getToken());
        assertTrue(server.requests("/gsdk/account/login").get(0).body.contains("tt-token-3"));
        @SuppressWarnings("unchecked")
        List<ExtraData>[] history = new List[1];
        awaitStored(history, 5003);
        assertTrue(history[0].stream().anyMatch(account -> account.getUserId() == 5003 && account.getUserType() == 17));
    }

    @Test
    public void phoneBindBindsTheMobileToTheGuest() throws Exception {
        UserInfoResult[] result = phoneBindToGuest("{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5001,\"token\":\"tt-token-4\",\"user_type\":1,\"is_bound\":true}}");

        assertEquals(0, result[0].gsdkError.getCode());
        assertTrue(server.requests("/sdk/account/bind").get(0).body.contains("bind_type=2"));
        assertTrue(server.requests("/gsdk/account/login").get(1).body.contains("tt-token-4"));
    }

    @Test
    public void aBindTheServerRefusesReachesTheGameWithItsCode() throws Exception {
        UserInfoResult[] result = phoneBindToGuest("{\"code\":1010,\"message\":\"bound to another account\"}");

        assertEquals(-101010, result[0].gsdkError.getCode());
        assertEquals(1010, result[0].gsdkError.getExtraErrorCode());
        assertEquals(1, server.requests("/gsdk/account/login").size());
    }

    @Test
    public void tokenLoginLogsThePassportSessionInBeforeTheChannelLogin() throws Exception {
        answer("passport/auth/mobile_auth_login", "{\"message\":\"success\",\"data\":{\"user_id\":9010}}");
        answer("sdk/account/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5020,\"token\":\"tt-token-20\",\"user_type\":5}}");
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().getComponent(IAccountService.class).loginWithToken(
                Robolectric.buildActivity(Activity.class).setup().get(), 5, "cloud-token-1", callback(result));
        await(result);

        assertEquals(0, result[0].gsdkError.getCode());
        assertTrue(server.requests("/passport/auth/mobile_auth_login/").get(0).body.contains("access_token=cloud-token-1"));
        assertTrue(server.requests("/sdk/account/login").get(0).body.contains("user_type=5"));
        assertTrue(server.requests("/gsdk/account/login").get(0).body.contains("tt-token-20"));
    }

    @Test
    public void kakaoConnectBindsTheSignedInGuest() throws Exception {
        answer("sdk/account/visitor_login", visitor());
        guestLogin();
        awaitLatest(5001);
        Session.setLoginResult("kakao-token-2", 3_600_000L);
        answer("passport/auth/login", "{\"message\":\"success\",\"data\":{\"user_id\":9011}}");
        answer("sdk/account/bind_connect", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5001,\"token\":\"tt-token-21\",\"user_type\":1,\"is_bound\":true}}");
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().connectAccount(Robolectric.buildActivity(Activity.class).setup().get(), 9, callback(result));
        settle();
        runStartedScreen();
        await(result);

        assertEquals(0, result[0].gsdkError.getCode());
        assertTrue(server.requests("/passport/auth/login/").get(0).body.contains("kakao-token-2"));
        String bind = server.requests("/sdk/account/bind_connect").get(0).body;
        assertTrue(bind, bind.contains("user_id=5001") && bind.contains("connect_type=9"));
        assertTrue(server.requests("/gsdk/account/login").get(1).body.contains("tt-token-21"));
    }

    @Test
    public void unbindPhoneChecksTheCodeThenUnbindsTheGuest() throws Exception {
        answer("sdk/account/visitor_login", visitor());
        guestLogin();
        awaitLatest(5001);
        answer("passport/mobile/check_code", "{\"message\":\"success\",\"data\":{\"ticket\":\"ticket-1\"}}");
        answer("sdk/account/unbind", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5001,\"token\":\"tt-token-22\",\"user_type\":1}}");
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().unbindPhone(Robolectric.buildActivity(Activity.class).setup().get(), "+8613800000000", "1234", callback(result));
        settle();
        runStartedScreen();
        await(result);

        assertEquals(0, result[0].gsdkError.getCode());
        assertTrue(server.requests("/passport/mobile/check_code/").get(0).body.contains("code=1234"));
        String unbind = server.requests("/sdk/account/unbind").get(0).body;
        assertTrue(unbind, unbind.contains("unbind_type=2") && unbind.contains("ticket=ticket-1") && unbind.contains("token=tt-token-1"));
    }

    @Test
    public void anUnbindForAnAccountThatCannotBindAnswersWithItsCode() throws Exception {
        GoogleSignIn.setSignInResult("google-code-3");
        answer("passport/auth/login", "{\"message\":\"success\",\"data\":{\"user_id\":9013}}");
        answer("sdk/account/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5030,\"token\":\"tt-token-30\",\"user_type\":5,\"login_time\":" + (++loginTime) + "}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoResult[] login = new UserInfoResult[1];
        Rocket.getInstance().authLogin(host, 5, callback(login));
        settle();
        answerFromProvider(runStartedScreen());
        await(login);
        awaitLatest(5030);
        UserInfoResult[] unbind = new UserInfoResult[1];
        Rocket.getInstance().unbindEmail(host, "a@b.c", "5678", callback(unbind));
        settle();
        runStartedScreen();
        await(unbind);

        assertEquals(-1005, unbind[0].gsdkError.getExtraErrorCode());
        assertTrue(server.requests("/sdk/account/unbind").isEmpty());
    }

    @Test
    public void aBindNobodyWaitsForDoesNotAnswerAWaitingUnbind() throws Exception {
        answer("sdk/account/visitor_login", visitor());
        guestLogin();
        awaitLatest(5001);
        ITTAccountService accounts = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TTUserInfoResult[] unbind = new TTUserInfoResult[1];
        accounts.unbind(host, 6, null, callback(unbind)); // its screen is left waiting
        shadowOf(app).getNextStartedActivity();
        answer("passport/mobile/sms_login", "{\"message\":\"success\",\"data\":{\"user_id\":9001}}");
        answer("sdk/account/bind", "{\"code\":1010,\"message\":\"bound to another account\"}");

        accounts.bind(host, 2, "{\"mobile\":\"+8613800000000\",\"code\":\"1234\"}", null);
        Activity bindScreen = runStartedScreen();
        for (int i = 0; i < 20 && !bindScreen.isFinishing(); i++) {
            settle();
        }

        assertTrue(bindScreen.isFinishing());
        assertEquals(1, server.requests("/sdk/account/bind").size());
        assertEquals(null, unbind[0]);
    }

    @Test
    public void releaseGuestSendsTheSignedInGuestsToken() throws Exception {
        answer("sdk/account/visitor_login", visitor());
        answer("gsdk/account/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"access_token\":\"game-token-1\",\"channel_uid\":\"5001\",\"sdk_open_id\":\"open-5001\"}}");
        guestLogin();
        answer("sdk/account/release_guest", "{\"code\":0,\"message\":\"success\",\"data\":{\"is_visitor\":true}}");
        ReleaseResult[] released = new ReleaseResult[1];
        Rocket.getInstance().releaseGuest(callback(released));
        await(released);

        assertEquals(0, released[0].gsdkError.getCode());
        assertTrue(server.requests("/sdk/account/release_guest").get(0).body.contains("token=tt-token-1"));
    }

    @Test
    public void accountScreenBindsThePlatformTappedForTheGuest() throws Exception {
        answer("sdk/account/visitor_login", visitor());
        guestLogin();
        awaitLatest(5001);
        LoginManager.setLoginResult("facebook-token-3");
        answer("passport/auth/login", "{\"message\":\"success\",\"data\":{\"user_id\":9016}}");
        answer("sdk/account/bind", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5001,\"token\":\"tt-token-23\",\"user_type\":1,\"is_bound\":true}}");
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().getComponent(IAccountService.class).bindUser(Robolectric.buildActivity(Activity.class).setup().get(), callback(result));
        settle();
        Activity screen = runStartedScreen();
        settle();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        View facebook = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if ("Facebook".contentEquals(name.getText())) {
                facebook = list.getChildAt(i).findViewById(R.id.tv_bind_status);
            }
        }
        tap(facebook);
        answerFromProvider(screen);
        await(result);

        assertEquals(0, result[0].gsdkError.getCode());
        String bind = server.requests("/sdk/account/bind").get(0).body;
        assertTrue(bind, bind.contains("bind_type=6") && bind.contains("user_id=5001"));
        assertTrue(server.requests("/gsdk/account/login").get(1).body.contains("tt-token-23"));
    }

    @Test
    public void historyListsTheStoredAccountAndDeleteRemovesIt() throws Exception {
        answer("sdk/account/visitor_login", visitor());
        guestLogin();

        @SuppressWarnings("unchecked")
        List<ExtraData>[] before = new List[1], after = new List[1];
        awaitStored(before, 5001);
        Boolean[] deleted = new Boolean[1];
        Rocket.getInstance().deleteHistoryAccount(5001, callback(deleted));
        await(deleted);
        Rocket.getInstance().getHistoryAccount(callback(after));
        await(after);

        assertTrue(before[0].stream().anyMatch(account -> account.getUserId() == 5001));
        assertTrue(deleted[0]);
        // The SDK and its store stay for the whole sandbox: other tests' accounts may be listed.
        for (ExtraData account : after[0]) {
            assertNotEquals(5001, account.getUserId());
        }
    }

    @Test
    public void switchLogsTheStoredAccountInAgain() throws Exception {
        UserInfoResult[] switched = switchFromGuest(visitor());

        assertEquals(0, switched[0].gsdkError.getCode());
        assertTrue(server.requests("/sdk/account/second_login").get(0).body.contains("tt-token-1"));
        assertEquals(2, server.requests("/gsdk/account/login").size());
    }

    @Test
    public void aSwitchTheServerRejectsEndsWithItsCode() throws Exception {
        UserInfoResult[] switched = switchFromGuest("{\"code\":1012,\"message\":\"session expired\"}");

        assertEquals(-101012, switched[0].gsdkError.getCode());
        assertEquals(1, server.requests("/gsdk/account/login").size());
    }

    @Test
    public void googleLoginThenFacebookBindAndUnbind() throws Exception {
        GoogleSignIn.setSignInResult("google-code-1");
        answer("passport/auth/login", "{\"message\":\"success\",\"data\":{\"user_id\":9003}}");
        long loggedIn = ++loginTime;
        answer("sdk/account/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5004,\"token\":\"tt-token-5\",\"user_type\":5,\"connect_infos\":[{\"user_type\":5}],\"login_time\":" + loggedIn + "}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoResult[] login = new UserInfoResult[1];
        Rocket.getInstance().authLogin(host, 5, callback(login));
        settle();
        answerFromProvider(runStartedScreen());
        await(login);

        assertEquals(0, login[0].gsdkError.getCode());
        assertTrue(server.requests("/passport/auth/login/").get(0).body.contains("code=google-code-1"));
        assertTrue(server.requests("/gsdk/account/login").get(0).body.contains("tt-token-5"));

        LoginManager.setLoginResult("facebook-token-1");
        answer("sdk/account/bind", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5004,\"token\":\"tt-token-6\",\"user_type\":5,\"is_bound\":true,\"login_time\":" + loggedIn + "}}");
        UserInfoResult[] bind = new UserInfoResult[1];
        Rocket.getInstance().authBindNoUI(host, 6, callback(bind));
        settle();
        answerFromProvider(runStartedScreen());
        await(bind);

        assertEquals(0, bind[0].gsdkError.getCode());
        assertTrue(server.requests("/passport/auth/login/").get(1).body.contains("access_token=facebook-token-1"));
        assertTrue(server.requests("/sdk/account/bind").get(0).body.contains("bind_type=6"));

        answer("sdk/account/unbind", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5004,\"token\":\"tt-token-7\",\"user_type\":5}}");
        UserInfoResult[] unbind = new UserInfoResult[1];
        Rocket.getInstance().getComponent(IAccountService.class).unBindNoUI(host, 6, callback(unbind));
        settle();
        runStartedScreen();
        await(unbind);
        assertEquals(0, unbind[0].gsdkError.getCode());
        assertTrue(server.requests("/sdk/account/unbind").get(0).body.contains("unbind_type=6"));
    }

    @Test
    public void facebookLineKakaoTiktokAndPlayGamesLogInThroughTheirProviders() throws Exception {
        LoginManager.setLoginResult("facebook-token-2");
        LineLoginApi.setLoginResult("line-token-1");
        Session.setLoginResult("kakao-token-1", 3_600_000L);
        TikTokOpenApi.setAuthResult("tiktok-code-1");
        GamesSignInClient.setServerAuthCode("games-code-1");
        answer("passport/auth/login", "{\"message\":\"success\",\"data\":{\"user_id\":9004}}");
        String[] answers = {"facebook-token-2", "line-token-1", "kakao-token-1", "tiktok-code-1", "games-code-1"};
        int[] types = {6, 8, 9, 15, 19};
        for (int i = 0; i < types.length; i++) {
            answer("sdk/account/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5007,\"token\":\"tt-token-" + types[i] + "\",\"user_type\":" + types[i] + "}}");
            UserInfoResult[] login = new UserInfoResult[1];
            Rocket.getInstance().authLogin(Robolectric.buildActivity(Activity.class).setup().get(), types[i], callback(login));
            settle();
            Activity screen = runStartedScreen();
            settle();
            // The provider's own screen, if it has one: it answers the login screen, or opens the app's entry.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ShadowActivity provider = shadowOf(open(next));
                if (provider.getResultIntent() != null) {
                    shadowOf(screen).receiveResult(next, provider.getResultCode(), provider.getResultIntent());
                }
            }
            await(login);

            assertEquals(answers[i], 0, login[0].gsdkError.getCode());
            assertTrue(answers[i], server.requests("/passport/auth/login/").get(i).body.contains(answers[i]));
            assertTrue(answers[i], server.requests("/gsdk/account/login").get(i).body.contains("tt-token-" + types[i]));
        }
        // The store stays for the sandbox: the binds of other tests take the first history account.
        awaitStored(new List[1], 5007);
        Boolean[] deleted = new Boolean[1];
        Rocket.getInstance().deleteHistoryAccount(5007, callback(deleted));
        await(deleted);
    }

    @Test
    public void accountCodeAndSuccessionCodeLogIn() throws Exception {
        answer("sdk/account/visitor_login", visitor());
        guestLogin();
        answer("sdk/account/account_code/create", "{\"code\":0,\"message\":\"success\",\"data\":{}}");
        answer("sdk/account/account_code/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5005,\"token\":\"tt-token-8\",\"user_type\":100}}");
        answer("sdk/account/succession_code/create", "{\"code\":0,\"message\":\"success\",\"data\":{\"succession_id\":\"sid-1\",\"succession_code\":\"pass1234\"}}");
        answer("sdk/account/succession_code/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5006,\"token\":\"tt-token-9\",\"user_type\":99}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        AccountCodeResult[] created = new AccountCodeResult[1];
        Rocket.getInstance().createAccountCode("player1", "secret1", callback(created));
        await(created);
        UserInfoResult[] codeLogin = new UserInfoResult[1];
        Rocket.getInstance().accountCodeLogin(host, "player1", "secret1", callback(codeLogin));
        await(codeLogin);
        SuccessionCodeResult[] succession = new SuccessionCodeResult[1];
        Rocket.getInstance().createSuccessionCode("pass1234", callback(succession));
        await(succession);
        UserInfoResult[] successionLogin = new UserInfoResult[1];
        Rocket.getInstance().loginNoUIWithSuccessionCode(host, new SuccessionCodeInfo("sid-1", "pass1234"), callback(successionLogin));
        await(successionLogin);

        assertEquals(0, created[0].gsdkError.getCode());
        assertTrue(server.requests("/sdk/account/account_code/create").get(0).body.contains("token=tt-token-1"));
        assertTrue(server.requests("/gsdk/account/login").get(1).body.contains("tt-token-8"));
        assertEquals(0, succession[0].gsdkError.getCode());
        assertTrue(server.requests("/sdk/account/succession_code/login").get(0).body.contains("succession_id=sid-1"));
        assertTrue(server.requests("/gsdk/account/login").get(2).body.contains("tt-token-9"));
        assertEquals(0, successionLogin[0].gsdkError.getCode());
        // The store stays for the sandbox: the binds of other tests take the first history account.
        awaitStored(new List[1], 5006);
        for (long userId : new long[]{5005, 5006}) {
            Boolean[] deleted = new Boolean[1];
            Rocket.getInstance().deleteHistoryAccount(userId, callback(deleted));
            await(deleted);
        }
    }

    @Test
    public void aSuccessionCodeLoginWithoutAScreenAnswersOnceWhenTheServerAsksForAVerify() throws Exception {
        answer("sdk/account/succession_code/login", "{\"code\":-30002,\"message\":\"verify\"}");
        int[] answers = new int[1];
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().loginNoUIWithSuccessionCode(null, new SuccessionCodeInfo("sid-1", "pass1234"), new IAccountCallback<UserInfoResult>() {
            public void onSuccess(UserInfoResult r) { answers[0]++; result[0] = r; }
            public void onFailed(UserInfoResult r) { answers[0]++; result[0] = r; }
        });
        await(result);
        for (int i = 0; i < 5; i++) {
            settle();
        }

        assertNotEquals(0, result[0].gsdkError.getCode());
        assertEquals(1, answers[0]);
    }

    @Test
    public void aPasswordLoginTheServerFailsEndsWithAnError() throws Exception {
        File status = new File(data, "sdk/account/account_code/login.status");
        status.getParentFile().mkdirs();
        Files.write(status.toPath(), "500".getBytes(StandardCharsets.UTF_8));
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().accountLoginWithUserType(Robolectric.buildActivity(Activity.class).setup().get(), 17, "a@mail.example", "secret1", callback(result));
        await(result);

        assertNotNull(result[0]);
        assertEquals(-105999, result[0].gsdkError.getCode());
    }

    @Test
    public void multiVisitorThenActivationCodeThenCancelLogoff() throws Exception {
        answer("sdk/account/visitor_login", visitor());
        answer("gsdk/account/cancel_logoff", "{\"code\":0,\"message\":\"success\"}");
        UserInfoResult[] visitor = new UserInfoResult[1];
        Rocket.getInstance().multiVisitorLogin(Robolectric.buildActivity(Activity.class).setup().get(), callback(visitor));
        settle();
        runStartedScreen();
        await(visitor);
        UserInfoResult[] quote = new UserInfoResult[1];
        Rocket.getInstance().loginByQuoteWithActivationCode("ACT-1", callback(quote));
        await(quote);
        GSDKError[] cancel = new GSDKError[1];
        Rocket.getInstance().getComponent(IAccountService.class).cancelLogoff(callback(cancel));
        await(cancel);

        assertEquals(0, visitor[0].gsdkError.getCode());
        assertEquals(0, quote[0].gsdkError.getCode());
        assertTrue(server.requests("/gsdk/account/login").get(1).body.contains("activation_code=ACT-1"));
        assertEquals(0, cancel[0].getCode());
        assertTrue(server.requests("/gsdk/account/cancel_logoff").get(0).body.contains("access_token=game-token-1"));
    }

    @Test
    public void qrCodeLoginScansChecksAndConfirmsTheCode() throws Exception {
        answer("sdk/account/visitor_login", visitor());
        guestLogin();
        answer("gsdk/account/scan_qrcode", "{\"code\":0,\"message\":\"success\"}");
        answer("gsdk/account/confirm_qrcode", "{\"code\":0,\"message\":\"success\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Integer[] status = new Integer[1];
        Rocket.getInstance().getComponent(IAccountService.class).authLoginUsingQRCode(host, new IQRCodeLoginCallback() {
            public void authorizeSuccess(int s) { status[0] = s; }
            public void authorizeFailed(GSDKError e) { status[0] = e.getCode(); }
        });
        settle();
        ShadowActivity scanner = shadowOf(open(shadowOf(host).getNextStartedActivity()));
        scanner.receiveResult(scanner.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "{\"qr_token\":\"qr-1\"}"));
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof QrcodeAuthorizeDialog); i++) {
            settle();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_authorize).performClick();
        await(status);

        assertTrue(server.requests("/gsdk/account/scan_qrcode").get(0).body.contains("qr_token=qr-1"));
        assertTrue(server.requests("/gsdk/account/confirm_qrcode").get(0).body.contains("decision=1"));
        assertEquals(Integer.valueOf(0), status[0]);
    }

    @Test
    public void cloudGameLoginAnswersThatThisIsNoCloudRuntime() throws Exception {
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().cloudGameLogin(Robolectric.buildActivity(Activity.class).setup().get(), callback(result));
        await(result);

        assertEquals(-1, result[0].gsdkError.getCode());
        assertEquals("not a cloud runtime", result[0].gsdkError.getMessage());
        assertFalse(Rocket.getInstance().isCloudRuntime());
    }

    @Test
    public void loginPanelOffersThreePlatformsAndMore() throws Exception {
        // a device with no stored account, where the panel opens (other tests' accounts stay for the sandbox)
        @SuppressWarnings("unchecked")
        List<ExtraData>[] history = new List[1];
        Rocket.getInstance().getHistoryAccount(callback(history));
        await(history);
        for (ExtraData account : history[0]) {
            Boolean[] deleted = new Boolean[1];
            Rocket.getInstance().deleteHistoryAccount(account.getUserId(), callback(deleted));
            await(deleted);
        }
        Rocket.getInstance().getComponent(IAccountService.class).login(Robolectric.buildActivity(Activity.class).setup().get(), callback(new UserInfoResult[1]));
        settle();
        Activity panel = runStartedScreen();
        settle();

        // five platforms are configured: the panel shows the first three and More
        RecyclerView methods = panel.findViewById(R.id.rv_login);
        assertEquals(4, methods.getAdapter().getItemCount());
        View more = methods.getChildAt(3);
        assertEquals("More", ((TextView) more.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((ImageView) more.findViewById(R.id.iv_icon)).getDrawable());
    }

    @Test
    public void aLoginHeldForAnActivationCodeEndsWithTheCodeTheUserTypes() throws Exception {
        answer("sdk/account/visitor_login", visitor());
        answer("gsdk/account/login", "{\"code\":-3001,\"message\":\"activation code needed\"}");
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().guestLogin(Robolectric.buildActivity(Activity.class).setup().get(), callback(result));
        runStartedScreen();
        Intent asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            settle();
            asked = shadowOf(app).getNextStartedActivity();
        }
        ActivityController<ActivationCodeActivity> code = Robolectric.buildActivity(ActivationCodeActivity.class, asked).setup();

        answer("gsdk/account/login", "{\"code\":0,\"message\":\"success\",\"data\":{\"access_token\":\"game-token-2\",\"channel_uid\":\"5001\"}}");
        ((TextView) code.get().findViewById(R.id.edit_text_view)).setText("ABCDE");
        for (int i = 0; i < 100 && !code.get().isFinishing(); i++) {
            settle();
        }
        code.pause().stop().destroy();
        await(result);

        List<LoopbackServer.RecordedRequest> logins = server.requests("/gsdk/account/login");
        assertTrue(logins.get(logins.size() - 1).body.contains("activation_code=ABCDE"));
        assertEquals(0, result[0].gsdkError.getCode());
        assertEquals("game-token-2", result[0].data.getToken());
    }

    @Test
    public void theTTUserInfoIsNullUntilOneIsSet() {
        ITTAccountInternalApi internal = ModuleManager.INSTANCE.getService(ITTAccountInternalApi.class);
        internal.setTTUserInfo(null);
        assertNull(internal.getTTUserInfo());
    }

    /** The server's login time (seconds) of the last login answered: each login is later, and the history lists the latest first. */
    private static long loginTime = 1_700_000_000L;

    /** The guest's answer, as the latest login. */
    private static String visitor() {
        return "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5001,\"token\":\"tt-token-1\",\"user_type\":1,\"client_uuid\":\"uuid-1\",\"login_time\":" + (++loginTime) + "}}";
    }

    private UserInfoResult[] guestLogin() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().guestLogin(host, callback(result));
        runStartedScreen();
        await(result);
        return result;
    }

    /** A guest logs in, then binds a phone with an SMS code; the bind request gets that answer. */
    private UserInfoResult[] phoneBindToGuest(String bindAnswer) throws Exception {
        answer("sdk/account/visitor_login", visitor());
        guestLogin();
        awaitLatest(5001);
        answer("passport/mobile/sms_login", "{\"message\":\"success\",\"data\":{\"user_id\":9001}}");
        answer("sdk/account/bind", bindAnswer);
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().phoneBind(Robolectric.buildActivity(Activity.class).setup().get(), "+8613800000000", "1234", callback(result));
        runStartedScreen();
        await(result);
        return result;
    }

    /** A guest logs in, then switches to that stored account; the account's login gets that answer. */
    private UserInfoResult[] switchFromGuest(String secondLoginAnswer) throws Exception {
        answer("sdk/account/visitor_login", visitor());
        guestLogin();
        awaitStored(new List[1], 5001);
        answer("sdk/account/second_login", secondLoginAnswer);
        UserInfoResult[] switched = new UserInfoResult[1];
        Rocket.getInstance().switchAccountNoUI(5001, callback(switched));
        await(switched);
        return switched;
    }

    /** The account engine opens its screens without UI; Android would start them. */
    private Activity runStartedScreen() throws Exception {
        return open(shadowOf(app).getNextStartedActivity());
    }

    private static Activity open(Intent next) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A finger's tap on the middle of the view, through its window as a touch. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle(); // the click is posted
    }

    /** The provider's sign-in screen the login screen opened answers it. */
    private static void answerFromProvider(Activity login) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        ShadowActivity provider = shadowOf(open(asked.intent));
        shadowOf(login).receiveResult(asked.intent, provider.getResultCode(), provider.getResultIntent());
        settle();
    }

    /** The account is stored on a worker thread after the login's answer: asks until it is listed. */
    private static void awaitStored(List<ExtraData>[] history, long userId) throws InterruptedException {
        for (int i = 0; i < 100 && (history[0] == null || history[0].stream().noneMatch(account -> account.getUserId() == userId)); i++) {
            history[0] = null;
            Rocket.getInstance().getHistoryAccount(callback(history));
            await(history);
        }
    }

    /** The account screens and the connect login take the history's first account (the latest login) as the current one: asks until it is. */
    private static void awaitLatest(long userId) throws InterruptedException {
        @SuppressWarnings("unchecked")
        List<ExtraData>[] history = new List[1];
        for (int i = 0; i < 100 && (history[0] == null || history[0].isEmpty() || history[0].get(0).getUserId() != userId); i++) {
            history[0] = null;
            Rocket.getInstance().getHistoryAccount(callback(history));
            await(history);
        }
    }

    private static void await(Object[] result) throws InterruptedException {
        for (int i = 0; i < 100 && result[0] == null; i++) {
            settle();
        }
    }

    /** One answer holder for the facade's callback kinds: account, switch and plain callbacks. */
    private static <T> Into<T> callback(T[] into) {
        return new Into<>(into);
    }

    private static final class Into<T> implements ISwitchCallback<T>, ICallback<T> {
        private final T[] into;

        Into(T[] into) {
            this.into = into;
        }

        @Override
        public void onSuccess(T result) {
            into[0] = result;
        }

        @Override
        public void onFailed(T result) {
            into[0] = result;
        }

        @Override
        public void onLogout(T result) {
            into[0] = result;
        }
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loadingDialogOnALaterScreenBelongsToThatScreen() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        AccountUtil.showDialog(first.get());
        settle();
        ShadowDialog.getLatestDialog().cancel();
        first.get().finish();
        first.pause().stop().destroy();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        AccountUtil.showDialog(second);
        settle();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertSame(second, ((ContextWrapper) shown.getContext()).getBaseContext());
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
